// Stand-in for the QQ SDK (not served by any registry): answers of a QQ call (share, sign-in).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
