/*
 * Fetches update info JSON on a background thread and compares its versionCode with the installed
 * one. If it is newer, a dialog offering the download is shown on the UI thread. The force flag
 * decides whether the dialog can be dismissed. The download and its progress are handed to
 * NotifyUtil together with a horizontal ProgressBar.
 */
package com.ralrobex.calendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.HttpUtil;

import org.json.JSONObject;

/**
 * 检查新版本。updateinfo.dat 是 JSON：versionCode、versionName、url（安装包地址）、
 * content（更新说明），以及 MainActivity 用 CheckInfo 读取的 state、updateInfo。
 */
public class CheckVersion {
	private static final String UPDATE_URL = "http://update.calendar-vendor.example/android/updateinfo.dat";
	private final Activity activity;
	private final NotifyUtil notifyUtil;

	public CheckVersion(Activity activity, NotifyUtil notifyUtil) {
		this.activity = activity;
		this.notifyUtil = notifyUtil;
	}

	/** 强制更新 */
	public void checkVersion() {
		checkVersion(1);
	}

	/** force 为 1 时对话框不能取消也没有“以后再说”，为 0 时是普通提示 */
	public void checkVersion(final int force) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread because network calls cannot run on the main thread; a
				// missing result or body ends the check without any message.
				HttpUtil.HttpResult result = HttpUtil.get(UPDATE_URL);
				if (result == null || result.getBody() == null) {
					return;
				}
				try {
					final JSONObject json = new JSONObject(result.getBody());
					// optInt returns 0 for a missing code, so no dialog appears unless the remote
					// code is greater than the local one.
					if (json.optInt("versionCode") > ApkUtils.getVersionCode(activity)) {
						// Dialogs have to be built on the UI thread, so the result is posted back
						// to the activity.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(json.optString("versionName"), json.optString("url"),
										json.optString("content"), force == 1);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showUpdateDialog(final String versionName, final String url, String content, final boolean forced) {
		// The check is asynchronous, so the activity may already be closing when the result
		// arrives; a dialog must not be shown then.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(StringUtils.getString(R.string.update_found) + " " + versionName)
				.setMessage(content)
				.setCancelable(!forced)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar is created in both modes, but it is shown in a dialog only when
						// the update is forced.
						ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
						bar.setMax(100);
						// 强制更新时下载完成前停在进度对话框上
						if (forced) {
							new AlertDialog.Builder(activity).setTitle(R.string.update_downloading)
									.setView(bar).setCancelable(false).show();
						}
						notifyUtil.downLoad(url, bar, versionName);
					}
				});
		// Forced mode leaves out the later button, and together with setCancelable(false) this
		// leaves update now as the only choice.
		if (!forced) {
			builder.setNegativeButton(R.string.update_later, null);
		}
		builder.show();
	}
}
