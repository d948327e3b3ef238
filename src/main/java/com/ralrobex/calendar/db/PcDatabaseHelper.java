/*
 * Manages PCdatabase.db through ORMLite, with tables mapped from the Dingyue, WeatherToday,
 * TempToday, WeatherFuture and Menses classes. getInstance builds one helper on the application
 * object from BaseApplication. onCreate creates all five tables, and onUpgrade drops them and
 * creates them again. The DAO getters return ORMLite DAOs for four of those classes and store them
 * in daoCache, which close clears.
 */
package com.ralrobex.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.Dingyue;
import com.ralrobex.calendar.model.Menses;
import com.ralrobex.calendar.model.TempToday;
import com.ralrobex.calendar.model.WeatherFuture;
import com.ralrobex.calendar.model.WeatherToday;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * pc数据库帮助类
 */
public class PcDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * 自身实例
	 */
	private static PcDatabaseHelper instance = null;

	/**
	 * 存储DAO
	 */
	private HashMap<String, Dao> daoCache = new HashMap<String, Dao>();

	/**
	 * 私有构造函数，以单例方式使用
	 */
	private PcDatabaseHelper(Context context) {
		// The schema version is 5; when an installed database has a different version, onUpgrade
		// below runs.
		super(context, "PCdatabase.db", null, 5);
	}

	/**
	 * 获得单例模式实例
	 */
	public static synchronized PcDatabaseHelper getInstance() {
		if (null == instance) {
			// The context comes from BaseApplication, so callers pass none, but the application
			// object must already exist.
			instance = new PcDatabaseHelper(BaseApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			createTables(connectionSource);
		} catch (SQLException e) {
			// The overridden signature cannot declare SQLException, so it is wrapped in a
			// RuntimeException, and a failed create reaches the code that opened the database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change drops every table first, so all stored rows are lost on upgrade.
			// The true flag ignores errors for tables that do not exist.
			dropTables(connectionSource);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		super.close();
		// The cached DAOs are cleared after the connection closes, so later getter calls ask
		// ORMLite again.
		daoCache.clear();
	}

	private void createTables(ConnectionSource connectionSource) throws SQLException {
		TableUtils.createTable(connectionSource, Dingyue.class);
		TableUtils.createTable(connectionSource, WeatherToday.class);
		TableUtils.createTable(connectionSource, TempToday.class);
		TableUtils.createTable(connectionSource, WeatherFuture.class);// 未来几天
		TableUtils.createTable(connectionSource,Menses.class);//姨妈
	}

	private void dropTables(ConnectionSource connectionSource) throws SQLException {
		TableUtils.dropTable(connectionSource, Dingyue.class, true);
		TableUtils.dropTable(connectionSource, WeatherToday.class,true);
		TableUtils.dropTable(connectionSource, TempToday.class,true);
		TableUtils.dropTable(connectionSource, WeatherFuture.class, true);
		TableUtils.dropTable(connectionSource,Menses.class,true);
	}
	/*********************************************** table - Dao start ****************************************************************/
	public Dao<Dingyue, Integer> getDingyueDao() {
		// The lookup and the put use the same key, so later calls return the cached DAO. If getDao
		// throws, the error is printed and null is returned.
		Dao<Dingyue, Integer> dao = daoCache.get("dingYueDao");

		if (null == dao) {
			try {
				dao = getDao(Dingyue.class);
				daoCache.put("dingYueDao", dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dao;
	}

	public Dao<WeatherToday, Integer> getWeatherTodayDao() {
		Dao<WeatherToday, Integer> dao = daoCache.get("WeatherToday");

		// When the lookup misses, ORMLite builds the DAO and it is put into daoCache. If getDao
		// throws, the error is printed and null is returned.
		if (null == dao) {
			try {
				dao = getDao(WeatherToday.class);
				daoCache.put("weatherTodayDao", dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dao;
	}

	public Dao<TempToday, Integer> getTempTodayDao() {
		Dao<TempToday, Integer> dao = daoCache.get("TempToday");

		if (null == dao) {
			try {
				dao = getDao(TempToday.class);
				daoCache.put("tempTodayDao", dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dao;
	}

	public Dao<WeatherFuture, Integer> getWeatherFutureDao() {
		Dao<WeatherFuture, Integer> dao = daoCache.get("WeatherFuture");

		if (null == dao) {
			try {
				dao = getDao(WeatherFuture.class);
				daoCache.put("weatherFutureDao", dao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dao;
	}

}
