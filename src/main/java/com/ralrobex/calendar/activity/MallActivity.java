package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.manager.JsBridge;
import com.ralrobex.calendar.manager.PointsMallUrlBuilder;
import com.ralrobex.calendar.manager.SessionManager;
import com.ralrobex.calendar.widget.CustomWebView;
import com.ralrobex.calendar.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MallActivity extends Activity
{
	/** URL匹配常量 */
	public static String ACTION_NEW_WEBVIEW_URL = "js-m-action://newWebViewWithUrl";
	public static String ACTION_BACK_TO_LAST_VIEW = "js-m-action://backToLastView";
	public static String ACTION_GO_TO_VIEW_WITH_TAG = "js-m-action://goToViewWithTag";
	public static String ACTION_BACK_TO_NOT_WEBVIEW = "js-m-action://backToNotWebView";
	public static String ACTION_SHARE_WITH_WEBDATA = "js-m-action://shareWithWebdata";
	// 添加js入口参数
	public static String PARAM_NEW_WEBVIEW_ACTION = "&m_action=newWebViewWithUrl";

	/**
	 * Script names passed to jsBridge.runScript when the matching action link is intercepted.
	 */
	public static String TAG_NEW_WEBVIEW = "newWebViewWithUrl";
	public static String TAG_GO_TO_VIEW = "goToViewWithTag";
	public static String TAG_SHARE_WEBDATA = "shareWithWebdata";

	/**
	 * Links ending in this suffix go to the system viewer instead of loading in the page.
	 */
	public static String APK_SUFFIX = ".apk";

	/**
	 * Values of the "from" extra: FROM_REDIRECT makes loadInitialPage load the "url" extra as
	 * given, and any other value builds the mall URL.
	 */
	public static String FROM_REDIRECT = "MallRedirect";
	public static String FROM_ENTER = "MallEnter";

	private LoadingDialog loadingDialog;
	private CustomWebView webView;
	private JsBridge jsBridge;

	private TextView backButton;
	private TextView titleView;
	private LinearLayout errorLayout;
	private LinearLayout webContainer;

	/**
	 * uploadCallback takes a single Uri and uploadCallbackAboveL takes an array (set by
	 * onShowFileChooser); each is cleared after one delivery, so a page receives a given result
	 * only once.
	 */
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbackAboveL;
	/**
	 * File Uri the camera apps are told to write to; it is reported back when the chooser returns
	 * OK without a picked item.
	 */
	private Uri cameraImageUri;

	private SessionManager sessionManager;

	private String targetUrl;
	private String fromSource = "";
	private String loginState = "not_login";
	private String pendingTag = "";
	private String extraParam = "";
	private long startTimeMillis = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		// readIntentExtras must run first because initViews and loadInitialPage read fromSource,
		// and loadInitialPage needs the web view that initViews creates.
		readIntentExtras();
		initViews();
		loadInitialPage();
	}

	private void initViews()
	{
		backButton = (TextView) findViewById(R.id.imgbtn_titlebar_left);
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		errorLayout = (LinearLayout) findViewById(R.id.ll_fail_laoding);
		webContainer = (LinearLayout) findViewById(R.id.ll_webcontent);

		// The web view is built in code with the application context and added to the container
		// below, rather than declared in the layout.
		webView = new CustomWebView(getApplicationContext());
		webView.initSettings();
		webView.setWebViewClient(new WebViewClientImpl());
		webView.setWebChromeClient(new WebChromeClientImpl());

		// The bridge is attached before any page loads, so the first page can already call into
		// it.
		jsBridge = new JsBridge();
		jsBridge.injectInterface(webView);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		webContainer.addView(webView, params);
		if (FROM_ENTER.equals(fromSource))
		{
		}
		backButton.setOnClickListener(backClickListener);
		errorLayout.setOnClickListener(retryClickListener);

	}

	/**
	 * With no extras fromSource stays "" and targetUrl null; with extras, a missing key sets that
	 * field to null.
	 */
	private void readIntentExtras()
	{
		sessionManager = SessionManager.getInstance();
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				fromSource = extras.getString("from");
				targetUrl = extras.getString("url");
			}
		}
	}

	/**
	 * Only a "from" of FROM_REDIRECT uses the passed URL; any other value, null included, takes
	 * the builder's URL. An empty URL from either source ends on the error layout through
	 * loadPage.
	 */
	final void loadInitialPage()
	{
		if (FROM_REDIRECT.equals(fromSource)) // 重定向
		{
			loadPage(targetUrl);
		}
		else
		{
			// 从url构造器取值
			PointsMallUrlBuilder mallUrlBuilder = new PointsMallUrlBuilder(this);
			String mallUrl = mallUrlBuilder.buildUrl();
			loadPage(mallUrl);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		
		if(jsBridge != null && webView != null)
		{
			// Each time the screen returns to the front the page is asked to run its refresh
			// script; the third argument is false here and true in the link handlers.
			jsBridge.runScript(webView, "ajaxRefreshByMobile", false);
		}
		
	}
  
	@Override
	protected void onDestroy()
	{
		// Closes the dialog so it does not outlive the window, then destroys the web view, which
		// is owned only by this activity.
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		if (webView != null)
		{
			webView.destroy();
		}
	}

	/**
	 * A null or empty URL shows the error layout instead of loading. Otherwise a single lazily
	 * created dialog is shown (never twice) and the error layout is hidden; onPageFinished,
	 * onReceivedError or showErrorPage later dismiss the dialog.
	 */
	private void loadPage(String targetUrl)
	{
		if (TextUtils.isEmpty(targetUrl))
		{
			showErrorPage();
		}
		else
		{
			if (loadingDialog == null)
			{
				loadingDialog = LoadingDialog.createProgressDialog(this);
			}
			if (!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
			if (webView != null)
			{
				errorLayout.setVisibility(View.GONE);
				webView.loadUrl(targetUrl);
			}
		}
	}

	private void clearPage(WebView webView)
	{
		// Blanks the current document by running a script in it, so a failed page's content does
		// not stay behind the error layout.
		webView.loadUrl("javascript:document.body.innerHTML=''");
	}

	private void showErrorPage()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}

		if (webView != null)
		{
			clearPage(webView);
		}

		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the URL on a new instance of this activity in redirect mode, so Back returns to the
	 * current page.
	 */
	private void openNewWebView(String url)
	{
		Intent intent = new Intent(this, MallActivity.class);
		intent.putExtra("from", FROM_REDIRECT);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Handles the array callback for request code 1. On OK with no intent, the camera Uri is
	 * returned; with an intent, a data string, when present, takes precedence over the clip data
	 * items. If nothing was found the callback still fires, with the camera Uri on OK or null on
	 * cancel, so the page's file input is released.
	 */
	@TargetApi(21)
	private void handleFileChooserResult(int requestCode, int resultCode,
			Intent intent)
	{
		if (requestCode != 1 || uploadCallbackAboveL == null)
		{
			return;
		}

		Uri[] results = null;
		if (resultCode == RESULT_OK)
		{
			if (intent == null)
			{
				results = new Uri[] { cameraImageUri };
			}
			else
			{
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null)
				{
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++)
					{
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}

		if (results != null)
		{
			uploadCallbackAboveL.onReceiveValue(results);
			uploadCallbackAboveL = null;
		}
		else
		{
			// Example: the camera returns OK with an intent that has neither data nor clip data,
			// so results is null here and the page receives { cameraImageUri }.
			results = resultCode == RESULT_OK ? new Uri[] { cameraImageUri } : null;
			uploadCallbackAboveL.onReceiveValue(results);
			uploadCallbackAboveL = null;
		}

		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one openImageChooser launches with; results arriving when neither
		// callback is pending are ignored.
		if (requestCode == 1)
		{
			if (null == uploadCallback && null == uploadCallbackAboveL)
				return;
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK)
			{
				result = data.getData();
			}

			// The array callback is served first; otherwise the single callback gets the returned
			// data Uri, or the camera Uri on OK when there was none, or null.
			if (uploadCallbackAboveL != null)
			{
				handleFileChooserResult(requestCode, resultCode, data);
			}
			else if (uploadCallback != null)
			{
				Log.e("result",result +"");
				if(result==null){
				
				uploadCallback.onReceiveValue(resultCode == RESULT_OK ? cameraImageUri : null);
				uploadCallback = null;
				
				Log.e("imageUri", cameraImageUri +"");
				}else{
					uploadCallback.onReceiveValue(result);
					uploadCallback = null;
				}
					
			}
		}
	}

	/**
	 * Builds a chooser whose main entry is a gallery pick for images and whose extra entries are
	 * every camera activity found, each set to write to cameraImageUri. The photo file sits in an
	 * "east" folder under the public Pictures directory, created on demand, and is named from the
	 * current time in milliseconds.
	 */
	@SuppressLint("NewApi")
	private void openImageChooser()
	{
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "east");
		if (!cameraDataDir.exists())
		{
			cameraDataDir.mkdirs();
		}
		cameraImageUri = Uri.fromFile(new File(cameraDataDir.getAbsolutePath()
				+ File.separator + "IMG_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));

		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		for (ResolveInfo res : listCam)
		{
			String packageName = res.activityInfo.packageName;
			// Each camera app gets its own copy of the capture intent, pinned to its component, so
			// it appears as a separate chooser entry.
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(
					res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			cameraIntents.add(intent);
		}

		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = Intent.createChooser(contentSelectionIntent,
				"Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));
		// Request code 1 links this launch to onActivityResult.
		this.startActivityForResult(chooserIntent, 1);
	}

	/**
	 * Built with this activity; the retry listener is attached to the error layout and the back
	 * listener to the title bar button in initViews.
	 */
	private View.OnClickListener retryClickListener = new MallClickListener(this);

	private View.OnClickListener backClickListener = new MallBackClickListener(this);

	/**
	 * A title counts as an error page when it equals the app's error string, or matches the web
	 * view's English "Webpage not available" title in any letter case.
	 */
	private boolean isErrorTitle(String title)
	{
		return getString(R.string.web_title_error).equals(title)
				|| "Webpage not available".equalsIgnoreCase(title);
	}

	private class WebViewClientImpl extends WebViewClient
	{

		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);

		}

		/**
		 * Every link is consumed (true is returned in all paths) after the current load is
		 * stopped; the checks run in order and the first match decides.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url)
		{
			view.stopLoading();
			// A URL carrying the m_action parameter opens on a new screen before any action link
			// is considered.
			if (url.contains(PARAM_NEW_WEBVIEW_ACTION)) // 新开H5页
			{
				openNewWebView(url);
				return true;
			}

			if (ACTION_NEW_WEBVIEW_URL.equals(url)) // 新开H5页
			{
				jsBridge.runScript(view, TAG_NEW_WEBVIEW, true);
				return true;
			}

			if (ACTION_BACK_TO_LAST_VIEW.contains(url)) // 返回上一页
			{
				onBackPressed();
				return true;
			}

			if (ACTION_GO_TO_VIEW_WITH_TAG.contains(url)) // 跳转页面
			{
				jsBridge.runScript(view, TAG_GO_TO_VIEW, true);
				return true;
			}

			if (ACTION_BACK_TO_NOT_WEBVIEW.contains(url)) // 返回非h5页
			{
				// 非h5页启动首页
				Intent intent = new Intent(MallActivity.this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above MainActivity when it is
				// already in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			}

			if (ACTION_SHARE_WITH_WEBDATA.contains(url)) // 分享元数据
			{
				jsBridge.runScript(view, TAG_SHARE_WEBDATA, true);
				return true;
			}

			if (url.endsWith(APK_SUFFIX))
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;
			}

			// Other schemes are handed to an outside app; if starting it throws, the exception is
			// printed and the URL falls through to load in this web view.
			if (!url.startsWith("http:") && !url.startsWith("https:") ) 
			{
				try { 
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} catch (Exception e) { 
					e.printStackTrace(); 
				}
			}

			// Plain http and https links load in this same web view.
			view.loadUrl(url);
			return true;
		}

		/**
		 * Dismisses the dialog for any finished load, then checks the title, since an error page
		 * can still finish loading.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			String pageTitle = view.getTitle();
			if (!TextUtils.isEmpty(pageTitle) && isErrorTitle(pageTitle)) // error
			{
				showErrorPage();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Only closes the dialog; the error layout is shown through the title checks in
		 * onPageFinished and onReceivedTitle.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}

	private class WebChromeClientImpl extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Returning true tells the web view that the callback will be called later, which
		 * handleFileChooserResult does once the chooser returns.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams)
		{
			uploadCallbackAboveL = filePathCallback;
			openImageChooser();
			return true;
		}

		/**
		 * Error titles switch to the error layout; any other title except the R.string.credits
		 * text replaces the title bar text.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			if (isErrorTitle(title))
			{
				showErrorPage();
			}
			else if (!getString(R.string.credits).equals(title))
			{
				titleView.setText(title);
			}
		}
	}
}
