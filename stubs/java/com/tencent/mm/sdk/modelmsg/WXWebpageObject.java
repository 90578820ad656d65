// Stand-in for WeChat's SDK (a sign-in and billing service; see WXAPIFactory): a web page to share.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("webpageUrl", webpageUrl);
    }
}
