// Stand-in for the Weibo SDK (not served by any registry): the answer to a Weibo request.
package com.sina.weibo.sdk.net;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(Exception e);
}
