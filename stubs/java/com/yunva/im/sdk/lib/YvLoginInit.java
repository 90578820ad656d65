// Stand-in for the Yunva voice SDK: no voice service here, it logs that it was started and released.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {

    private static final String TAG = "YvLoginInit";

    public static void initApplicationOnCreate(Application application, String appId) {
        Log.i(TAG, "started " + appId);
    }

    public static void release() {
        Log.i(TAG, "released");
    }
}
