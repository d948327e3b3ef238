// Stand-in for the WeChat SDK (not served by any registry): WeChat is not installed here, so a
// request is not taken and an intent carries no WeChat answer (it ends as cancelled), unless a
// test has handed in an account (testAccount): then a sign-in request opens the app's
// WXEntryActivity, as WeChat does, with that account as the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static SendAuth.Resp account;

    /** Test only: WeChat signs this account in at the next sign-in request. */
    public static void testAccount(String openId, String nickname) {
        account = new SendAuth.Resp();
        account.errCode = BaseResp.ErrCode.ERR_OK;
        account.openId = openId;
        account.nickname = nickname;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = account;
                account = null;
                if (resp == null) {
                    resp = new BaseResp() {
                    };
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
                if (!(req instanceof SendAuth.Req) || account == null) {
                    return false;
                }
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
