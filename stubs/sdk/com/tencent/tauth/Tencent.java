// Stand-in for the QQ sign-in SDK (not served by any registry): no QQ service is reached here,
// so nobody is ever signed in and logout has nothing to end.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void logout(Context context) {
    }
}
