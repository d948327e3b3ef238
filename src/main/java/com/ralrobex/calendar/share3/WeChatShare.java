/*
 * Sends an invitation link to a WeChat chat as a webpage message, using the calendar icon as the
 * thumbnail. shareWebpage builds the page object, fills in the title and description, downloads
 * the thumbnail bytes, then submits the request to the single-chat scene through IWXAPI. Because
 * download blocks on the network, the call has to run off the main thread.
 */
package com.ralrobex.calendar.share3;

import android.content.Context;

import com.ralrobex.calendar.util.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 邀请链接以网页形式分享给微信好友；下载图标作缩略图，须在子线程调用
 */
public class WeChatShare {

	private IWXAPI api;

	public WeChatShare(Context context) {
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
	}

	/** name为分享人，title为日历名称，icon为服务器上的图标路径 */
	public void shareWebpage(String name, String title, String url, String icon) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = name;
		// If the download fails for any reason, download returns null and thumbData stays null.
		msg.thumbData = download("http://api.calendarapp.example" + icon);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond suffix gives each request its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			LogUtil.i("WeChatShare", "微信未能接收分享");
		}
	}

	private static byte[] download(String url) {
		// Bytes are copied in 4096-byte chunks until read returns -1. try-with-resources also
		// closes the stream on the error path, and any exception turns into a null result.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
