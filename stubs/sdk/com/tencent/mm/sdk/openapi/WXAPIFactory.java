// Stand-in for the WeChat SDK (not served by any registry): WeChat is not installed here, so an
// intent carries no WeChat answer and the share ends as cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
                return false;
            }
        };
    }
}
