// Stand-in for the Weibo SDK (not served by any registry): no Weibo service is reached here, so
// an authorisation ends as cancelled unless a test has handed in an account (testAccount).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static Bundle account;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Test only: the next authorisation signs in this Weibo account. */
    public static void testAccount(String uid, String userName) {
        account = new Bundle();
        account.putString("uid", uid);
        account.putString("access_token", "token-" + uid);
        account.putString("userName", userName);
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = account;
        account = null;
        if (values == null) {
            listener.onCancel();
        } else {
            listener.onComplete(values);
        }
    }
}
