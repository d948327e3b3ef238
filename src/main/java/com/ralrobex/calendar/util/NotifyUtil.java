/*
 * Downloads an APK update over HTTP into external storage, shows progress in a ProgressBar and a
 * custom notification, then opens the system installer. downLoad must run first, because
 * notificationInit creates the shared mNotificationManager and mNotification that update, initS
 * and the failure callback use. The download callbacks compute a percentage and post it through
 * sendMsg to the handler, which redraws the notification. On success the archive's signature is
 * checked before toInstall runs. BaseApplication.isLoading is raised for the duration of the
 * download.
 */
package com.ralrobex.calendar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;

import java.io.File;
import java.util.Arrays;

public class NotifyUtil {
	private NotificationManager mNotificationManager = null;
	private Notification mNotification;
	/**
	 * Handed to getSystemService, and the result is cast to NotificationManager, so this must name
	 * the notification service.
	 */
	private String notification_service;
	Activity mActivity;
	private String mVersionName;

	public NotifyUtil(Activity activity, String notification_service) {
		this.mActivity = activity;
		this.notification_service = notification_service;
	}

	public void downLoad(String url, final ProgressBar progressBar,
			String versionName) {

		mVersionName = versionName;
		notificationInit();
		downloadApk(url, progressBar);
	}

	/**
	 * progress is a percent drawn against a fixed maximum of 100; total reaches only the console
	 * print. The first text line is the part of the package name after its last dot, then "_",
	 * then mVersionName. Posting again with id 0 replaces the existing notification rather than
	 * adding one.
	 */
	protected void update(int progress, int total) {
		mNotification.contentView.setTextViewText(
				R.id.content_view_text1,
				getPackageName(mActivity.getPackageName()) + "_" + mVersionName);
		mNotification.contentView.setTextViewText(R.id.content_view_text2,
				getPackageName(progress + "%"));
		mNotification.contentView.setProgressBar(R.id.content_view_progress,
				100, progress, false);
		mNotificationManager.notify(0, mNotification);
		
		System.out.println(progress+"------"+total);
	}

	/**
	 * Returns the text after the last dot, for example "com.ralrobex.calendar" gives "calendar".
	 * With no dot, lastIndexOf gives -1, so the whole string comes back: "42%" stays "42%".
	 */
	private String getPackageName(String s) {
		return s.substring(s.lastIndexOf(".") + 1);
	}

	int currentPbProgress;
	int threadCount = 3;
	int finishedThreadCount = 0;

	/**
	 * 下载apk
	 * 
	 * @param url
	 * @param pb
	 */
	protected void downloadApk(String url, final ProgressBar pb) {
		final int MAX = 100;
		// sd是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// If external storage is not mounted, the method returns without downloading and
			// without touching isLoading. The path is fixed, so each download overwrites the
			// previous calendar.apk.
			String file_apk = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/calendar.apk";

			HttpUtils httpUtils = new HttpUtils();

			BaseApplication.isLoading = true;

			httpUtils.download(url, file_apk, new RequestCallBack<File>() {

				// 下载成功
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					System.out.println("下载成功!!!");
					File apk = responseInfo.result;
					// An archive whose package name or signing certificates differ from the
					// installed app is deleted. The callback then returns without sending message
					// 1 or launching the installer.
					if (!hasSameSignature(apk)) {
						apk.delete();
						BaseApplication.isLoading = false;
						return;
					}
					sendMsg(1, MAX);
					// 安装
					toInstall(apk);
					
					// This flag goes to the separate itheima58 store through putBoolean, not to
					// the default preferences.
					SharedPreferencesUtil.putBoolean(BaseApplication.getAppContext(),
							"success_loaded", true);
					
					BaseApplication.isLoading = false;
				}

				

				// 下载失败
				@Override
				public void onFailure(HttpException error, String msg) {
					BaseApplication.isLoading = false;
					mNotificationManager.cancel(0);
					Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// Multiplying before dividing keeps integer precision: 350 of 1000 bytes gives
					// 350*100/1000 = 35. total must be non-zero, since long division by 0 throws
					// ArithmeticException.
					int p = (int) ((current * MAX) / total);

					pb.setProgress(p);

					sendMsg(0, p);

				}

			}

			);

		}
	}

	/**
	 * what carries 0 for a progress update or 1 for completion, matching the cases in
	 * handleMessage, and arg1 carries the percent.
	 */
	final void sendMsg(int i, int p) {
		Message m = new Message();
		m.what = i;
		m.arg1 = p;
		handler.sendMessage(m);
	}

	// Handler处理UI
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The handler is created without a Looper, so it is bound to the thread that constructs
		// NotifyUtil, and notification updates and toasts run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int progress = msg.arg1;

				update(progress, 100);
				break;
			case 1:

				System.out.println("文件下载完成");
				Toast.makeText(mActivity,
						StringUtils.getString(R.string.downloaded),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Returns true only when the archive parses with at least one signature, declares the running
	 * app's package name, and has a signature array equal element by element to the installed one.
	 * A missing installed package is caught and also gives false.
	 */
	private boolean hasSameSignature(File apk) {
		if (apk == null) {
			return false;
		}
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return mActivity.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Attaches an installer intent to the notification and re-posts id 0. Tapping the notification
	 * then opens the installer, and FLAG_AUTO_CANCEL dismisses it.
	 */
	private void initS(File apk) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0,
				intent, 0);
		mNotification.contentIntent = pendingIntent;
		mNotificationManager.notify(0, mNotification);

	}

	// 开始安装
	final void toInstall(File apk) {

		initS(apk);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		mActivity.startActivityForResult(intent, 0);

	}

	/**
	 * 初始化notification信息
	 */
	@SuppressWarnings("deprecation")
	private void notificationInit() {
		mNotificationManager = (NotificationManager) mActivity
				.getSystemService(notification_service);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity);
		mBuilder.setSmallIcon(R.drawable.icon_notify);
		// getNotification is the deprecated builder call that the suppression covers. The custom
		// contentView set below holds the text and progress ids that update writes to.
		mNotification = mBuilder.getNotification();
		mNotification.tickerText = StringUtils
				.getString(R.string.download_begin);

		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotification.contentView = new RemoteViews(
				mActivity.getPackageName(), R.layout.content_view);

		mNotificationManager.notify(0, mNotification);
	}

}
