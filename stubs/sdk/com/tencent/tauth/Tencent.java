// Stand-in for the QQ sign-in SDK (not served by any registry): no QQ service is reached here,
// so a login ends as cancelled unless a test has handed in an account (testAccount), and logout
// has nothing to end.
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {

    private static QQToken account;
    private QQToken token;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test only: the next login signs in this QQ account. */
    public static void testAccount(String openId, String nickname) {
        account = new QQToken(openId, nickname);
    }

    /** Answers with the open id of the account handed in, else as cancelled. */
    public int login(android.app.Activity activity, String scope, IUiListener listener) {
        token = account;
        account = null;
        if (token == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new JSONObject(Collections.singletonMap("openid", token.openId)));
        }
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token == null ? null : token.openId;
    }

    public void logout(Context context) {
    }

    /** QQ is not installed here: the share ends as cancelled. */
    public void shareToQQ(android.app.Activity activity, android.os.Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** No QQ answer ever comes back through an activity result here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        return false;
    }
}
