/*
 * Base for Weibo API calls: subclasses keep the context, app key and OAuth2 token given at
 * construction and send calls through request. request checks its arguments, adds the token as the
 * access_token parameter and runs the call asynchronously, delivering results to the listener.
 */
package com.ralrobex.calendar.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboBaseRequest {

    private static final String TAG = WeiboBaseRequest.class.getName();

    protected Context context;

    protected String appKey;

    protected Oauth2AccessToken accessToken;

    public WeiboBaseRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Any missing argument only logs an error and returns, so the listener is never called for
        // that request.
        if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod)
                || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        // This writes into the caller's params object, so the token is still there after the call.
        params.put("access_token", accessToken.getToken());

        final AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
        weiboRunner.requestAsync(url, params, httpMethod, listener);
    }

}
