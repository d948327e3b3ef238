// Stand-in for the QQ SDK (not served by any registry): the signed-in account's profile, which
// here is its nickname only; with nobody signed in, the request ends as cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new JSONObject(Collections.singletonMap("nickname", token.nickname)));
        }
    }
}
