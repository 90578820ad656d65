// Stand-in for the H5 pay library, a billing service: showWebView shows the pay page in a WebView
// in a dialog and, since nothing is ever paid here, tells the listener "fail".
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

public class WebViewManager {

    public interface StartPayStateListener {
        void getStartPay(String startPayState);
    }

    private final Activity activity;
    private final StartPayStateListener listener;

    /** The flag is taken as the library takes it; the stand-in does not use it. */
    public WebViewManager(Activity activity, boolean flag, StartPayStateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showWebView(String url) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
        listener.getStartPay("fail");
    }
}
