// Stand-in for the QQ SDK (not served by any registry): the signed-in QQ account.
package com.tencent.connect.auth;

public class QQToken {

    public final String openId;
    public final String nickname;

    public QQToken(String openId, String nickname) {
        this.openId = openId;
        this.nickname = nickname;
    }
}
