/*
 * Wraps an Android WebView so callers can tune its WebSettings through methods on the view itself.
 * The constructor fetches the settings object once, and each setter forwards to it; several
 * setters skip the call on platform levels older than the one the setting needs. initSettings
 * applies a fixed preset: default caching, JavaScript and script-opened windows on, high render
 * priority, and file access, DOM storage, database storage and the application cache off. destroy
 * detaches the view from its parent and stops loading before the platform teardown runs.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** CustomWebView 
 *  进行一些参数定制
 */
@SuppressWarnings("deprecation")
public class CustomWebView extends WebView {
	/**
	 * Fetched once in the constructor and reused by every setter, so all settings calls below go
	 * through this one object.
	 */
	private WebSettings settings;
	
	public CustomWebView(Context context) {
		super(context);
		settings = this.getSettings();
	}
	
	/**
	 * Applies the whole preset in one pass. The cache path and size are stored even though the
	 * application cache is switched off, so turning it on later only needs setAppCacheEnabled. The
	 * size cap 8 * 1024 * 1024 works out to 8,388,608 bytes.
	 */
	public void initSettings() {
		setCacheMode(WebSettings.LOAD_DEFAULT);
		setJavaScriptEnabled(true); //支持js
		setJavaScriptCanOpenWindowsAutomatically(true);
		setRenderPriority(WebSettings.RenderPriority.HIGH);
		setAllowFileAccess(false);    //禁止访问文件
		setDomStorageEnabled(false);  //关闭DOM存储
		setDatabaseEnabled(false);    //关闭数据库存储
		// Gets a directory named "cache" through the application context's getDir, which creates
		// it if absent, and passes its path on as the cache location.
		setAppCachePath(getContext().getApplicationContext().getDir("cache", 0).getPath());
		setAppCacheEnabled(false);                   //关闭 Application Caches
		setEnableSmoothTransition(true);
		setAppCacheMaxSize(8 * 1024 * 1024);
	}
	
	@Override
	public void destroy() {
		// Removing the view from its parent first takes it out of the layout before its resources
		// are released. Any exception while detaching is printed and swallowed.
		try {
			// If the parent is not a ViewGroup this cast throws, and the catch below absorbs it.
			ViewGroup parentView = (ViewGroup) getParent();
			if (parentView != null) {
				parentView.removeView(this);
			}
			stopLoading();
			removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept outside the try so the platform teardown runs whether or not detaching failed.
		super.destroy();
	}
	
	/** 设置是否可以访问文件
	 */
	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	/** 设置 Application Caches 缓存目录
	 */
	public void setAppCachePath(String appCachePath) {
		settings.setAppCachePath(appCachePath);
	}

	/** 启用或禁用Application Caches 缓存
	 */
	public void setAppCacheEnabled(boolean flag) {
		settings.setAppCacheEnabled(flag);
	}

	/** 设置缓存大小的最大值
	 */
	public void setAppCacheMaxSize(long appCacheMaxSize) {
		settings.setAppCacheMaxSize(appCacheMaxSize);
	}

	/** 设置是否从网络上获取图片
	 */
	public void setBlockNetworkImage(boolean flag) {
		settings.setBlockNetworkImage(flag);
	}

	/** 设置是否支持缩放 , 默认false 
	 */
	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	/** 设置缓存模式
	 */
	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	/** 设置cursive family fonts
	 */
	public void setCursiveFontFamily(String cursiveFontFamily) {
		settings.setCursiveFontFamily(cursiveFontFamily);
	}

	/** Enables or disables the database API.
	 */
	public void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	/** 设置数据库存储路径
	 */
	public void setDatabasePath(String databasePath) {
		settings.setDatabasePath(databasePath);
	}

	/** 设置默认字体大小
	 */
	public void setDefaultFixedFontSize(int size) {
		settings.setDefaultFixedFontSize(size);
	}

	/** 设置默认使用的文字编码名
	 */
	public void setDefaultTextEncodingName(String defaultTextEncodingName) {
		settings.setDefaultTextEncodingName(defaultTextEncodingName);
	}

	/** 设置WebView默认缩放密度
	 */
	public void setDefaultZoom(WebSettings.ZoomDensity defaultZoom) {
		settings.setDefaultZoom(defaultZoom);
	}

	/** Enables or disables the DOM storage API.
	 */
	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	/** Sets the fantasy family fonts
	 */
	public void setFantasyFontFamily(String fantasyFontFamily){
		settings.setFantasyFontFamily(fantasyFontFamily);
	}

	/** Sets the fixed family fonts.
	 */
	public void setFixedFontFamily(String fixedFontFamily){
		settings.setFixedFontFamily(fixedFontFamily);
	}

	/** Tells JavaScript to open windows automatically.
	 */
	public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		settings.setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	/** WebView是否支持执行Javascript
	 */
	public void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	/** Sets the underlying layout algorithm.
	 */
	public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
		settings.setLayoutAlgorithm(l);
	}

	/** 启用或禁用轻触模式
	 */
	public void setLightTouchEnabled(boolean enabled) {
		settings.setLightTouchEnabled(enabled);
	}

	/** 设置用来控制页面中的图片资源是否会被自动加载显示出来
	 */
	public void setLoadsImagesAutomatically(boolean flag) {
		settings.setLoadsImagesAutomatically(flag);
	}

	/** 设置是否以概览模式加载页面
	 */
	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	/** 设置最小的字体
	 */
	public void setMinimumFontSize(int size) {
		settings.setMinimumFontSize(size);
	}

	/** 设置最小的逻辑字体大小
	 */
	public void setMinimumLogicalFontSize(int size) {
		settings.setMinimumLogicalFontSize(size);
	}

	/** 设置渲染线程的优先级
	 */
	public void setRenderPriority(WebSettings.RenderPriority priority) {
		settings.setRenderPriority(priority);
	}

	/** 设置sans-serif family fonts.
	 */
	public void setSansSerifFontFamily(String family) {
		settings.setSansSerifFontFamily(family);
	}

	/** 启用或者禁用在网页中保存表格数据
	 */
	public void setSaveFormData(boolean save) {
		settings.setSaveFormData(save);
	}

	/** 启用或者禁用WebView记住密码的功能
	 */
	public void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	/** Sets the serif family fonts.
	 */
	public void setSerifFontFamily(String family) {
		settings.setSerifFontFamily(family);
	}

	/** Sets the standard family fonts.
	 */
	public void setStandardFontFamily(String family) {
		settings.setStandardFontFamily(family);
	}

	/** 启用或禁用打开多个WebView
	 */
	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	/** 设置是否支持缩放
	 */
	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	/** Sets the text size of the page.
	 */
	public void setTextSize(WebSettings.TextSize textSize) {
		settings.setTextSize(textSize);
	}

	/**  设置用户代理字符串.
	 */
	public void setUserAgentString(String ua) {
		settings.setUserAgentString(ua);
	}

	/** 是否支持 viewport 标签
	 */
	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	/** Enables or disables content URL access.
	 */
	public void setAllowContentAccess(boolean allow) {
		// Below API level 11 the call is skipped and the setting stays as it was; the next two
		// setters follow the same pattern.
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setAllowContentAccess(allow);
		}
	}

	/** 设置是否显示缩放控件
	 */
	public void setDisplayZoomControls(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(enabled);
		}
	}

	/** 启用或禁用平滑过渡
	 */
	public void setEnableSmoothTransition(boolean enable) {
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setEnableSmoothTransition(enable);
		}
	}

	/** Sets whether JavaScript running in the file scheme context can access content from any origin.
	 */
	@SuppressLint("NewApi")
	public void setAllowFileAccessFromFileURLs(boolean allow) {
		// Gated at API 16; on older devices the call is dropped without notice.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(allow);
		}
	}

	/** 设置 file 协议下的 JavaScript 是否可以访问任意来源的内容
	 */
	@SuppressLint("NewApi")
	public void setAllowUniversalAccessFromFileURLs(boolean allow) {
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(allow);
		}
	}

	/** 启用或禁用网络加载 
	 */
	@SuppressLint("NewApi")
	public void setBlockNetworkLoads(boolean flag) {
		// Gated at API 8.
		if (Build.VERSION.SDK_INT >= 8) {
			settings.setBlockNetworkLoads(flag);
		}
	}

	/** 设置WebView文本缩放的百分比
	 */
	@SuppressLint("NewApi")
	public void setTextZoom(int textZoom) {
		// Gated at API 14. The value is a percentage, so 120 draws text at 120% of normal size.
		if (Build.VERSION.SDK_INT >= 14) {
			settings.setTextZoom(textZoom);
		}
	}

	/** 设置播放HTML5媒体是否需要用户手势
	 */
	@SuppressLint("NewApi")
	public void setMediaPlaybackRequiresUserGesture(boolean require) {
		// Gated at API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			settings.setMediaPlaybackRequiresUserGesture(require);
		}
	}
}
