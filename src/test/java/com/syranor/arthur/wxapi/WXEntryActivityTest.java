/*
 * Drives WXEntryActivity under Robolectric through the static calls Lua makes and the intents
 * Android and WeChat send, then checks what comes out: intents started toward the WeChat package,
 * toasts, dialogs, broadcasts, preferences and the lines logged under tag "Lua". setUp resets
 * three static fields of the activity before each test so that values left by one test do not
 * reach the next, and tearDown clears the system properties that two tests set. The helpers build
 * launch intents, fake an installed WeChat, read the next started activity and the Lua log, and
 * run calls on a looperless thread or on the engine's GL thread.
 */
package com.syranor.arthur.wxapi;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tencent.mm.sdk.constants.ConstantsAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The jobs, run as Android and the game's Lua run them; Lua's answers are read from the bridge's log. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The toast text the activity shows when WeChat is not installed; both the plain start and
     * weChatNotInstalledSendsNothing compare against it.
     */
    private static final String NOT_INSTALLED = "您还未安装微信客户端";
    /**
     * A complete pay order whose seven fields hold the letters a to g in order, so the pay test
     * can check field i against 'a' + i; the JSON's "package" reaches the request as packageValue.
     */
    private static final String PAY_JSON = "{\"appId\":\"a\",\"partnerId\":\"b\",\"prepayId\":\"c\","
            + "\"nonceStr\":\"d\",\"timeStamp\":\"e\",\"package\":\"f\",\"sign\":\"g\"}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without these resets, a logincallback left by loginGivesTheCodeOnce, for example, would
        // break the -1 that weChatNotInstalledSendsNothing expects, and a leftover isPaying would
        // block the H5 page.
        WXEntryActivity.getlocation = false;
        WXEntryActivity.logincallback = -1;
        WXEntryActivity.isPaying = false;
    }

    @After
    public void tearDown() {
        // Clearing these keeps later starts in portrait and out of debug mode, which
        // startSetsUpTheGame and the other tests expect.
        System.clearProperty("cocos2d.debug");
        System.clearProperty("cocos2d.landscape");
    }

    private ActivityController<WXEntryActivity> launch(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // every launch ends with the activity on screen.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private WXEntryActivity start() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** WeChat's answer: WeChat starts the activity with it. */
    private void answer(int type, int errCode, String code) {
        // Extras only, with no action: the stub handleIntent takes an intent holding both type and
        // errCode as an answer, builds a SendAuth.Resp when the type is COMMAND_SENDAUTH, and
        // passes it to onResp.
        launch(new Intent().putExtra("type", type).putExtra("errCode", errCode).putExtra("code", code));
    }

    private void installWeChat() {
        // The stub isWXAppInstalled asks the PackageManager for com.tencent.mm, so this entry is
        // enough; without it sendReq returns false and starts nothing.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private Intent sentToWeChat() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // request; with no request left it returns null, and the package check then throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent;
    }

    private List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Each answer to Lua is one message under tag Lua, in the form "callback: value", e.g. "7:
        // abc"; they are returned in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private void clickOk(AlertDialog dialog) {
        // The click's work is posted, so idling the main looper runs it before the test reads the
        // activity that was started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls as Lua does, from the engine's render thread, which has no looper. */
    private void fromRenderThread(Runnable call) throws InterruptedException {
        // Whatever the call posts to the main looper runs only at the idle after join, so toasts
        // and dialogs are checked after both.
        Thread render = new Thread(call);
        render.start();
        render.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Looper glLooper() {
        // Finds the HandlerThread named GLThread that the stub Cocos2dxActivity starts once in a
        // static field; runnables given to runOnGLThread wait on its looper, so tests can pause or
        // idle it.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("GLThread")) {
                return looper;
            }
        }
        throw new AssertionError("no GL thread");
    }

    private static Bitmap decode(byte[] png) {
        // Decodes the PNG bytes the stubs put in the extras, so the tests can check image and
        // thumbnail sizes.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void startSetsUpTheGame() {
        WXEntryActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The first broadcast is the stub registerApp's, sent during start.
        Intent register = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm", register.getPackage());
        assertEquals(WXEntryActivity.APP_ID, register.getStringExtra("appId"));
        assertTrue(logged("YvLoginInit", "started YOUR_YUNVA_APP_ID"));
        // No WeChat package is installed here, so a plain start ends with the not-installed toast.
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());

        // With the property set to true, a second start asks for sensor landscape instead of
        // sensor portrait.
        System.setProperty("cocos2d.landscape", "true");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, start().getRequestedOrientation());
    }

    @Test
    public void deepLinkReachesLuaAfterVersion() {
        // The link's msg parameter is held: nothing reaches Lua until getversion(5), after which
        // the version answer "5: 1" comes first and the link follows as "LINK_FUCN_FOR_ANDROID:
        // hello".
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("arthur://open?msg=hello")));
        assertTrue(lua().isEmpty());
        WXEntryActivity.getversion(5);
        assertEquals(Arrays.asList("5: 1", "LINK_FUCN_FOR_ANDROID: hello"), lua());
    }

    @Test
    public void loginGivesTheCodeOnce() {
        installWeChat();
        start();
        // Callback 7 is the one Lua later gets the code through; the request goes out with scope
        // snsapi_userinfo and state 123.
        WXEntryActivity.weiXinLogin(7);
        Intent req = sentToWeChat();
        assertEquals("snsapi_userinfo", req.getStringExtra("scope"));
        assertEquals("123", req.getStringExtra("state"));

        // A cancelled answer, errCode -2, gives Lua nothing.
        answer(ConstantsAPI.COMMAND_SENDAUTH, -2, null);
        // With the GL looper paused, a successful answer is only queued, so the log stays empty;
        // after two identical successes and an idle, the log holds "7: abc" exactly once, so the
        // code reaches Lua only once.
        ShadowLooper.pauseLooper(glLooper());
        answer(ConstantsAPI.COMMAND_SENDAUTH, 0, "abc");
        assertTrue(lua().isEmpty());
        answer(ConstantsAPI.COMMAND_SENDAUTH, 0, "abc");
        shadowOf(glLooper()).idle();
        assertEquals(Arrays.asList("7: abc"), lua());
    }

    @Test
    public void shareWebPage() {
        installWeChat();
        start();
        // Scene 1 with a non-empty url gives a web page message carrying title, description and a
        // thumbnail 48 pixels wide.
        WXEntryActivity.share2weixin("title", "descr", "https://example.com/a", "", 1);
        Intent req = sentToWeChat();
        assertEquals("title", req.getStringExtra("title"));
        assertEquals("descr", req.getStringExtra("description"));
        assertEquals("https://example.com/a", req.getStringExtra("webpageUrl"));
        assertEquals(1, req.getIntExtra("scene", -1));
        assertEquals(48, decode(req.getByteArrayExtra("thumbData")).getWidth());

        // With an empty url the request carries no webpageUrl at all.
        WXEntryActivity.share2weixin("title", "descr", "", "", 0);
        assertNull(sentToWeChat().getStringExtra("webpageUrl"));
    }

    @Test
    public void sharePicture() throws Exception {
        installWeChat();
        start();
        // A 200 by 100 picture: the shared image keeps its 200 width, and the thumbnail comes out
        // 20 by 10, a tenth of each side here.
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WXEntryActivity.sharepic(picture.getPath(), 1);
        Intent req = sentToWeChat();
        assertEquals(200, decode(req.getByteArrayExtra("imageData")).getWidth());
        Bitmap thumb = decode(req.getByteArrayExtra("thumbData"));
        assertEquals(20, thumb.getWidth());
        assertEquals(10, thumb.getHeight());
        assertEquals(1, req.getIntExtra("scene", -1));
    }

    @Test
    public void payReachesWeChatAndSuccessIsLogged() {
        installWeChat();
        start();
        // An empty string and a JSON holding only appId both start nothing.
        WXEntryActivity.pay("", 3);
        WXEntryActivity.pay("{\"appId\":\"a\"}", 3);
        assertNull(shadowOf(app).getNextStartedActivity());

        WXEntryActivity.pay(PAY_JSON, 3);
        Intent req = sentToWeChat();
        String[] keys = {"appId", "partnerId", "prepayId", "nonceStr", "timeStamp", "packageValue", "sign"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(String.valueOf((char) ('a' + i)), req.getStringExtra(keys[i]));
        }

        // A successful pay answer is checked only through the success line logged under tag log.
        answer(ConstantsAPI.COMMAND_PAY_BY_WX, 0, null);
        assertTrue(logged("log", "code ===========购买成功"));
    }

    @Test
    public void weChatNotInstalledSendsNothing() throws Exception {
        start();
        // Dropping the toast from start means the count of 3 is one toast each for login, web
        // share and picture share.
        ShadowToast.reset();
        fromRenderThread(() -> WXEntryActivity.weiXinLogin(7));
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        fromRenderThread(() -> WXEntryActivity.share2weixin("title", "descr", "https://example.com/a", "", 0));
        fromRenderThread(() -> WXEntryActivity.sharepic("shot.png", 0));
        assertEquals(3, ShadowToast.shownToastCount());
        // pay without WeChat starts nothing, and the failed login leaves logincallback at the -1
        // that setUp set.
        WXEntryActivity.pay(PAY_JSON, 3);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-1, WXEntryActivity.logincallback);
    }

    @Test
    public void h5PayShowsThePageOnceUntilResume() {
        ActivityController<WXEntryActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // Empty and "{}" JSON carry no prepay_url and show no page.
        WXEntryActivity.payh5("", 1);
        WXEntryActivity.payh5("{}", 1);
        assertNull(ShadowDialog.getLatestDialog());

        // The page loads prepay_url with "&type=android" added, and the stub listener's "fail"
        // answer brings up the busy toast.
        WXEntryActivity.payh5("{\"prepay_url\":\"https://pay.example.com/p?id=1\"}", 1);
        Dialog page = ShadowDialog.getLatestDialog();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example.com/p?id=1&type=android", shadowOf(webView).getLastLoadedUrl());
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());

        // While the page is up, another payh5 shows no new dialog; after pause and resume the same
        // url shows a new one, so resume lets the next payment through.
        WXEntryActivity.payh5("{\"prepay_url\":\"https://pay.example.com/p?id=2\"}", 1);
        assertSame(page, ShadowDialog.getLatestDialog());
        controller.pause().resume();
        WXEntryActivity.payh5("{\"prepay_url\":\"https://pay.example.com/p?id=2\"}", 1);
        assertNotEquals(page, ShadowDialog.getLatestDialog());
    }

    @Test
    public void locationFixReachesLua() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(113.0);
        fix.setLatitude(28.2);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        start();
        // With a network fix, Lua gets "1&longitude&latitude", here "4: 1&113.0&28.2".
        WXEntryActivity.getLocationData(4);
        assertEquals(Arrays.asList("4: 1&113.0&28.2"), lua());
    }

    @Test
    public void noLocationHintsOnceADayAtTheAppSettings() throws Exception {
        WXEntryActivity activity = start();
        // Without any fix, Lua gets "4: 0" and a dialog points the user to the permission
        // settings.
        fromRenderThread(() -> WXEntryActivity.getLocationData(4));
        assertEquals(Arrays.asList("4: 0"), lua());
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请找到权限设置中的允许", shadowOf(hint).getMessage());
        clickOk(hint);
        // OK on the hint opens the details settings of package com.syranor.arthur.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syranor.arthur", settings.getDataString());

        // A second call right after shows no new hint: the latest dialog is still the first.
        WXEntryActivity.getLocationData(4);
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void locationOffLeadsToLocationSettings() {
        // With the GPS provider off, start alone shows the location-services dialog, and OK opens
        // the location source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WXEntryActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请检查定位服务是否打开", shadowOf(dialog).getMessage());
        clickOk(dialog);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryLevelReachesLua() {
        start();
        // The level extra, 42, is taken in once the main looper idles, and getDian(2) answers "2:
        // 42".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        shadowOf(Looper.getMainLooper()).idle();
        WXEntryActivity.getDian(2);
        assertEquals(Arrays.asList("2: 42"), lua());
    }

    @Test
    public void versionAndChannel() {
        start();
        WXEntryActivity.getversion(1);
        WXEntryActivity.getQudao(2);
        // getversion answers first as "1: 1"; for the channel only the presence of "2: 2" is
        // checked, not its place.
        assertEquals("1: 1", lua().get(0));
        assertTrue(lua().contains("2: 2"));
    }

    @Test
    public void openUrlViewsThePage() {
        WXEntryActivity activity = start();
        WXEntryActivity.openUrl("https://example.com/news", 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void pushIdReachesLuaAndStays() {
        start();
        // Two starts must give Lua the same non-empty id, since the stub keeps the first id in the
        // jpush preferences; the tags stored there are 1, 2 and 3.
        WXEntryActivity.getPushRegId(3);
        start();
        WXEntryActivity.getPushRegId(3);
        List<String> calls = lua();
        assertTrue(calls.get(0).length() > "3: ".length());
        assertEquals(calls.get(0), calls.get(1));
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")),
                app.getSharedPreferences("jpush", MODE_PRIVATE).getStringSet("tags", null));
    }

    @Test
    public void loadingDialog() {
        WXEntryActivity activity = start();
        // showLoading shows a progress dialog, setMessage changes its text, and dismissMyLoading
        // hides it.
        activity.showLoading(false, "loading");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.setMessage("almost");
        assertEquals("almost", ((ShadowProgressDialog) shadowOf(loading)).getMessage());
        activity.dismissMyLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void debugBuildWarnsOffWifiAndGivesTheWifiAddress() throws Exception {
        System.setProperty("cocos2d.debug", "true");
        // With cocos2d.debug set and no Wi-Fi, start warns that Wi-Fi must be open.
        start();
        assertEquals("Please open WIFI for debuging...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ShadowAlertDialog.reset();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, 7}));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("10.0.0.7", WXEntryActivity.getLocalIpAddress());
    }

    @Test
    public void refreshBroadcastRegistersTheApp() {
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started, so index 0 is the test's own refresh broadcast and index 1 the
        // register broadcast it caused.
        Intent register = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.tencent.mm", register.getPackage());
        assertEquals("YOUR_WECHAT_APP_ID", register.getStringExtra("appId"));
    }

    @Test
    public void closeReleasesReceiverAndVoice() {
        ActivityController<WXEntryActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // Once created, the activity has a receiver for battery changes; destroy releases the
        // voice SDK and removes that receiver.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        controller.destroy();
        assertTrue(logged("YvLoginInit", "released"));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }
}
