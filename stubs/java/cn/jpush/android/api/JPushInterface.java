// Stand-in for the JPush SDK, whose server can't be had here: init makes the device's registration
// id once and keeps it, with the tags, in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String PREFERENCES = "jpush";
    private static final String TAG = "JPush";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("registrationId")) {
            preferences.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        if (debugMode) {
            Log.d(TAG, "registration id " + getRegistrationID(context));
        }
    }

    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registrationId", "");
    }

    /** Keeps the tags; the callback, when given, is not called by the stand-in. */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        preferences(context).edit().putStringSet("tags", tags).commit();
        if (debugMode) {
            Log.d(TAG, "tags " + tags);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
