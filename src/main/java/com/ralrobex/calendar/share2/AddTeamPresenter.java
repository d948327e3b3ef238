/*
 * Creates a new shared calendar on the server and stores the server's record locally. start posts
 * the uid, name, brief and team icon, with the icon sent as a Base64 string. On status 1, the
 * reply's "data" object becomes a ShareCalendarTeam, which is inserted through ShareTeamDao and
 * passed to onSucceeded. readIcon is package-static, and EditTeamPresenter reuses the same icon
 * encoding.
 */
package com.ralrobex.calendar.share2;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * 新建共享日历：上传名称、简介和图标，成功后存入本地
 */
public class AddTeamPresenter {

	public interface AddTeamCallback {
		void onSucceeded(ShareCalendarTeam team);

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/team/add";

	private Context context;
	private AddTeamCallback callback;

	public AddTeamPresenter(Context context) {
		this.context = context;
	}

	public void setCallback(AddTeamCallback callback) {
		this.callback = callback;
	}

	public void start(ShareCalendarTeam info, String iconDir) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("name", info.getName());
		params.put("brief", info.getBrief());
		// A missing icon file or a read error sends an empty string instead of failing the
		// request.
		params.put("icon", readIcon(iconDir));
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				// The team built from the reply, not the info argument, is what gets inserted and
				// returned, so any fields the server fills in are kept.
				ShareCalendarTeam team = new Gson().fromJson(json.getJSONObject("data").toString(), ShareCalendarTeam.class);
				ShareTeamDao.getInstance(context).insert(team);
				callback.onSucceeded(team);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}

	/** 目录下裁剪好的teamIcon.jpg转为Base64，没有图标时为空串 */
	static String readIcon(String dir) {
		File file = new File(dir, "teamIcon.jpg");
		// isFile is false both when the file does not exist and when the path names a directory.
		if (!file.isFile()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length at this moment. The loop fills it because a
			// single read may return fewer bytes than requested.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				// If the file shrinks while it is being read, read returns -1 early and only the n
				// bytes actually read are encoded.
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			// NO_WRAP keeps the Base64 text on a single line, with no line breaks inside the
			// posted value.
			return Base64.encodeToString(data, 0, n, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
