/*
 * Serves almanac rows for calendar days from a bundled SQLite file, read through one shared
 * instance. On first use the asset database is copied into the app's data directory, and later
 * opens reuse that copy. Single-day lookups and range searches read the HUANGLI table and map its
 * columns onto HuangLi objects, and both reuse the current field.
 */
package com.ralrobex.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.calendar.model.HuangLi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HuangLiDao {
	
	private SQLiteDatabase database;
	
	/**
	 * Last object built by either lookup; it is overwritten on every call and returned as is when
	 * findByYangli gets null.
	 */
	private HuangLi current = null;
	
	private static HuangLiDao instance;
	
	/**
	 * The database is opened once, here, and every lookup uses it.
	 */
	private HuangLiDao(Context context) {
		database = openDatabase(context);
	}
	
	public static HuangLiDao getInstance(Context context) {
		if (instance == null) {
			instance = new HuangLiDao(context);
		}
		return instance;
	}
	
	public SQLiteDatabase openDatabase(Context context) {
		// Whether this file exists decides everything: once it is present the assets are never
		// read again.
		File file = new File(context.getFilesDir().getParent(), "LAOHUANGLI.db");
		// The copy is written under a temporary name and renamed only when complete, so the
		// existence check below never sees a half-written file.
		File tmp = new File(file.getPath() + ".tmp");
		if(file.exists()) {
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
			return database;
		}else {
			// First use: copy the bundled database out of the assets
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				// During construction database is still null, so any failure on this path leaves
				// the instance without a database.
				inputStream = context.getAssets().open("LAOHUANGLI.db");
				fos = new FileOutputStream(tmp);
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
			} catch (Exception e) {
				// Copy failed: hand back whatever database is currently held
				return database;
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
			}
			// A failed rename leaves the temporary file in place and returns the held database;
			// the next call tries the copy again.
			if (!tmp.renameTo(file)) {
				return database;
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
			return database;
		}
	}
	
	/**
	 * Looks up one day by its exact yangli value and fills a new HuangLi from the first matching
	 * row. If no row matches, reading the empty cursor throws, the exception is logged, and an
	 * object with unset fields is returned; the same happens if the query itself fails.
	 */
	public synchronized HuangLi findByYangli(String yangli) {
		if (yangli != null) {
			try {
				current = new HuangLi();

				final String[] projection = { "yangli", "yinli", "baiji",
						"chongsha", "ji", "jishen", "wuxing", "xiongshen",
						"yi" };
				final String selection = "yangli=?";
				Cursor cursor = database.query("HUANGLI", projection, selection,
						new String[] { yangli }, null, null, null);
				// The result of moveToFirst is not checked; a missing row surfaces as an exception
				// in the column reads below.
				cursor.moveToFirst();
				try {

					current.setYangli(cursor.getString(cursor
							.getColumnIndex("yangli")));
					current.setYinli(cursor.getString(cursor
							.getColumnIndex("yinli")));
					current.setBaiji(cursor.getString(cursor
							.getColumnIndex("baiji")));
					current.setChongsha(cursor.getString(cursor
							.getColumnIndex("chongsha")));
					current.setJi(cursor.getString(cursor.getColumnIndex("ji")));
					current.setJishen(cursor.getString(cursor
							.getColumnIndex("jishen")));
					current.setWuxing(cursor.getString(cursor
							.getColumnIndex("wuxing")));
					current.setXiongshen(cursor.getString(cursor
							.getColumnIndex("xiongshen")));
					current.setYi(cursor.getString(cursor.getColumnIndex("yi")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				cursor.close();
			} catch (Exception e) {
			}
		}
		return current;
	}
	
	/**
	 * Returns the rows whose yangli lies between the two strings inclusive, compared as text, and
	 * whose yi column (type 1) or ji column (any other type) contains key. Rows read before a
	 * failure are kept, and an empty list comes back when nothing matches or the query fails.
	 */
	public synchronized List<HuangLi> queryRange(String beginDateStr, String endDateStr, int type, String key) {
		List<HuangLi> products = new ArrayList<HuangLi>();
		Cursor cursor = null;
		try {

			if(type == 1) {
				cursor = database.query("HUANGLI", null, " yangli >= ?"
						+ " and yangli <= ?"
						+ " and yi like ? ", new String[] { beginDateStr, endDateStr, "%" + key + "%" }, null, null, null);
			}else {
				cursor = database.query("HUANGLI", null, " yangli >= ?"
						+ " and yangli <= ?"
						+ " and ji like ? ", new String[] { beginDateStr, endDateStr, "%" + key + "%" }, null, null, null);
			}
			while (cursor.moveToNext()) {
				current = new HuangLi();

				// Unlike findByYangli, range results also carry the row id.
				current.setId(cursor.getInt(cursor.getColumnIndex("id")));
				current.setYangli(cursor.getString(cursor
						.getColumnIndex("yangli")));
				current.setYinli(cursor.getString(cursor
						.getColumnIndex("yinli")));
				current.setBaiji(cursor.getString(cursor
						.getColumnIndex("baiji")));
				current.setChongsha(cursor.getString(cursor
						.getColumnIndex("chongsha")));
				current.setJi(cursor.getString(cursor.getColumnIndex("ji")));
				current.setJishen(cursor.getString(cursor
						.getColumnIndex("jishen")));
				current.setWuxing(cursor.getString(cursor
						.getColumnIndex("wuxing")));
				current.setXiongshen(cursor.getString(cursor
						.getColumnIndex("xiongshen")));
				current.setYi(cursor.getString(cursor.getColumnIndex("yi")));

				products.add(current);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) cursor.close();
		}

		return products;
	}
}
