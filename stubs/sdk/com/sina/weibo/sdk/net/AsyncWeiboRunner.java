// Stand-in for the Weibo SDK (not served by any registry): the Weibo service can't be reached
// here, so every request ends in onWeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new Exception("Weibo is not available: " + httpMethod + " " + url));
    }
}
