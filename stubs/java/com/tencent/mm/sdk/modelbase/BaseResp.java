// Stand-in for WeChat's SDK (a sign-in and billing service; see WXAPIFactory): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    private int type;

    public int getType() {
        return type;
    }

    /** Reads the answer from the extras of the intent that WeChat sent. */
    public void fromBundle(Bundle bundle) {
        type = bundle.getInt("type");
        errCode = bundle.getInt("errCode");
    }
}
