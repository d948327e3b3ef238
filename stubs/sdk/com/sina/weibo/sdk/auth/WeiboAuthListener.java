// Stand-in for the Weibo SDK (not served by any registry): the answer to a Weibo authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();
}
