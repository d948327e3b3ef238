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

    /** QQ is not installed here: the share ends as cancelled. */
    public void shareToQQ(android.app.Activity activity, android.os.Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** No QQ answer ever comes back through an activity result here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        return false;
    }
}
