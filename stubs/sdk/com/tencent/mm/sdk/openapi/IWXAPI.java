// Stand-in for the WeChat SDK (not served by any registry).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request to WeChat; false when WeChat is not there to take it. */
    boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req);
}
