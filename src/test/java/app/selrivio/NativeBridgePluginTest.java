/*
 * Drives the native bridge plugin through PluginHost, whose log collects the lines the tests look
 * for: intents, toasts, screens, notifications and invokeMethod calls. call() turns JSON text into
 * the argument object the plugin receives. Replies are checked by kind: "value" for an answer,
 * "error" with a code, "notImplemented" for an unknown method, and null while nothing has replied
 * yet.
 */
package app.selrivio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import android.webkit.WebView;

import com.brivivan.cashier.GatewayStandIn;
import com.brivivan.cashier.GatewayStandIn.Trade;
import com.brivivan.cashier.StartPay;
import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wf.IdRes;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgePluginTest {
    private final List<String> log = new ArrayList<>();
    private PluginHost host;

    @Before
    public void start() {
        host = new PluginHost(log::add);
    }

    private PluginHost.Reply call(String method, String json) throws Exception {
        // A null json sends null arguments. Anything else is parsed by JSONTokener first, so
        // "true" becomes a Boolean and "[]" a JSONArray before fromJson converts it.
        return host.call(method, json == null ? null : PluginHost.fromJson(new org.json.JSONTokener(json).nextValue()));
    }

    @Test
    public void deviceInfoAndUnknownCalls() throws Exception {
        assertEquals("Android 15", call("getPlatformVersion", null).value);
        assertEquals(false, call("androidInDebugMode", null).value);
        assertEquals(true, call("androidSupportArm64", null).value);
        assertEquals("robolectric", ((Map<?, ?>) call("androidBuildInfo", null).value).get("brand"));
        assertEquals("share", call("getDownloadChannel", null).value);
        assertEquals(false, call("isSimulator", null).value);
        assertEquals("notImplemented", call("noSuchMethod", null).kind);
        // These two methods are not reported as unknown, yet they leave kind null, so no reply is
        // sent at all.
        assertNull(call("starInVideoBeauty", null).kind);
        assertNull(call("jverify_init", null).kind);
    }

    @Test
    public void screenFlagsOnHostActivity() throws Exception {
        call("enabledScreenOn", "true");
        // Turning recording off is expected to set FLAG_SECURE, and keeping the screen on sets
        // FLAG_KEEP_SCREEN_ON.
        call("enabledScreenRecord", "false");
        int flags = host.activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        call("enabledScreenOn", "false");
        call("enabledScreenRecord", "true");
        assertEquals(0, host.activity.getWindow().getAttributes().flags
                & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SECURE));
        // a rotation recreates the host activity: the flags go to the new one
        android.app.Activity rotated = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        host.plugin.onDetachedFromActivityForConfigChanges();
        // The reattach supplies the new activity; the next call must reply and set the flag on it,
        // not on the old window.
        host.plugin.onReattachedToActivityForConfigChanges(() -> rotated);
        assertEquals("value", call("enabledScreenOn", "true").kind);
        assertTrue((rotated.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void settingsAndStoreIntentsLeaveTheApp() throws Exception {
        call("toAndroidAppSettings", null);
        // Intents that leave the app are logged together with the component they resolve to.
        assertTrue(log.contains("intent leaves the app: Intent { act=" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                + " dat=package: flg=0x10000000 } -> ComponentInfo{com.android.settings/com.android.settings.Main}"));
        call("toNotificationSettings", null);
        assertTrue(log.get(log.size() - 1).contains(Settings.ACTION_APP_NOTIFICATION_SETTINGS));
        call("viewAppStore", null);
        assertTrue(log.contains("toast 未安装应用市场"));
        // Installing an app that handles the view action on the market scheme gives the store
        // intent a target.
        host.installApp("com.store", "Store", Intent.ACTION_VIEW, "market");
        call("viewAppStore", null);
        // The launch is checked one entry before the last, because another line follows it.
        assertTrue(log.get(log.size() - 2).endsWith("ComponentInfo{com.store/com.store.Main}"));
    }

    @Test
    public void launchPayUrlPicksBrowserByKeys() throws Exception {
        // A missing url is answered as a value carrying the reason, not as an error.
        assertEquals("url未传值", ((Map<?, ?>) call("launchPayUrl", "{}").value).get("reason"));
        host.installApp("com.notes", "Notes", Intent.ACTION_VIEW, "https");
        Map<?, ?> r = (Map<?, ?>) call("launchPayUrl", "{\"url\":\"https://p.example/1\",\"goodKey\":\"x\"}").value;
        // With only a non-browser handler installed, the launch still succeeds but names no
        // package.
        assertEquals(true, r.get("result"));
        assertNull(r.get("package"));
        host.installApp("com.android.chrome", "Chrome", Intent.ACTION_VIEW, "https");
        host.installApp("com.uc.browser", "UC浏览器", Intent.ACTION_VIEW, "https");
        String url = "{\"url\":\"https://p.example/1\",\"goodKey\":\"uc,qq\",\"badKey\":\"uc\"}";
        // A key listed as both good and bad does not exclude that browser here.
        assertEquals("com.uc.browser", ((Map<?, ?>) call("launchPayUrl", url).value).get("package"));
        url = "{\"url\":\"https://p.example/1\",\"goodKey\":\"qq\",\"badKey\":\"chrome\"}";
        // No good key matches and the bad key rules out the other browser, so the remaining one is
        // launched by package, as the log line shows.
        assertEquals("com.uc.browser", ((Map<?, ?>) call("launchPayUrl", url).value).get("package"));
        assertTrue(log.get(log.size() - 1).endsWith("pkg=com.uc.browser } -> ComponentInfo{com.uc.browser/com.uc.browser.Main}"));
    }

    @Test
    public void notificationsAndRtcService() throws Exception {
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        call("displayNotification", "{\"title\":\"T\",\"content\":\"C\",\"channelId\":\"chat\",\"channelName\":\"Chat\"}");
        call("displayNotification", "{\"title\":\"T\",\"content\":\"C2\",\"channelId\":\"chat\",\"channelName\":\"Chat\",\"notifyId\":7}");
        call("displayNotification", "{\"title\":\"T\"}");
        call("displayNotification", "[]");
        // Only the first two calls post; the title-only call and the array call post nothing. The
        // two posted notifications stay distinct, the second under id 7.
        assertEquals(2, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("C2", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Chat", nm.getNotificationChannel("chat").getName());
        // The argument is a bare JSON string, so call() passes a String.
        call("startRTCForeground", "\"通话中\"");
        assertTrue(log.contains("notification [rtc_foreground] zbapp: 通话中"));
        // The foreground service adds a third notification, and stopping it takes that one away
        // again.
        assertEquals(3, shadowOf(nm).size());
        call("stopRTCForeground", null);
        assertTrue(log.contains("service stopped io.flutter.face.RTCForegroundService"));
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void networkMonitorReportsChanges() throws Exception {
        call("networkMonitor", null);
        call("networkMonitor", null);                 // Dart asks again: still one report a change
        host.network("wifi");
        host.network("mobile");
        host.network("none");
        // Three changes give three invocations, one for each state value below.
        assertEquals(3, log.stream().filter(l -> l.startsWith("invokeMethod")).count());
        assertTrue(log.contains("invokeMethod networkMonitor {\"netWorkState\":2}"));
        assertTrue(log.contains("invokeMethod networkMonitor {\"netWorkState\":1}"));
        assertTrue(log.contains("invokeMethod networkMonitor {\"netWorkState\":0}"));
        // Availability follows the latest change, so after none it is false.
        assertEquals(false, call("isNetworkAvailable", null).value);
        host.network("wifi");
        assertEquals(true, call("isNetworkAvailable", null).value);
    }

    @Test
    public void timLogsOfTodayAndYesterdayAreCopied() throws Exception {
        // With no log files the reply is an empty list, not null or an error.
        assertEquals(List.of(), call("getAndroidTimLogs", null).value);
        String dir = "Android/data/com.zhoubianderen.zbapp/files/log/tencent/imsdk/";
        host.file(dir + "imsdk_c_{today}.xlog", "today");
        host.file(dir + "IMSDK_C_{yesterday}.XLOG", "yesterday");
        // Matching ignores case, since the upper-case name is copied too; the third file, from
        // neither day, is left out.
        host.file(dir + "imsdk_c_20000101.xlog", "old");
        Set<String> copied = new HashSet<>();
        for (Object path : (List<?>) call("getAndroidTimLogs", null).value) {
            File copy = new File((String) path);
            // Every copy lands in the logs folder under the app's files directory.
            assertEquals(new File(host.app.getFilesDir(), "logs"), copy.getParentFile());
            copied.add(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        }
        assertEquals(Set.of("today", "yesterday"), copied);
    }

    @Test
    public void umengIdsAndInstallLink() throws Exception {
        Object zid = call("getUmengZID", null).value;
        // The ZID is stable across calls.
        assertEquals(zid, call("getUmengZID", null).value);
        assertEquals(-1, ((Map<?, ?>) call("getUmengMobInstallLink", null).value).get("code"));  // no link copied
        host.app.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("link", "https://l.example/i?ch=a"));
        Map<?, ?> r = (Map<?, ?>) call("getUmengMobInstallLink", null).value;
        // With a link on the clipboard the code becomes 1 and the url comes back unchanged.
        assertEquals(1, r.get("code"));
        assertEquals("https://l.example/i?ch=a", r.get("url"));
    }

    @Test
    public void faceReviewLoginIsRefused() throws Exception {
        Map<?, ?> r = (Map<?, ?>) call("huiYanFaceReview", "{\"orderNo\":\"A1\",\"userId\":\"u\",\"faceId\":\"f\","
                + "\"version\":\"1\",\"appId\":\"a\",\"nonce\":\"n\",\"sdkSign\":\"s\",\"licence\":\"l\"}").value;
        // Even with every field present the login fails. The failure is answered as a value with
        // result false and the order number echoed.
        assertEquals(false, r.get("result"));
        assertEquals(Map.of("orderNo", "A1", "errorMsg", "登录刷脸sdk失败！"), r.get("data"));
        r = (Map<?, ?>) call("huiYanFaceReview", "{\"orderNo\":\"A2\"}").value;
        // Missing fields give a parameter error instead.
        assertEquals(Map.of("orderNo", "A2", "errorMsg", "传入参数有误！"), r.get("data"));
    }

    private PluginHost.Reply sandPay(String token) throws Exception {
        // Zeroing the singleton's private lastCallTime before each call keeps each call
        // independent of when the previous one ran.
        Field last = PayTypeSdk.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(PayTypeSdk.getInstance(), 0L);
        PluginHost.Reply r = call("sandPay", "{\"cashierUrl\":\"https://cashier.example/c/" + token + "\"}");
        // Waits in steps of 20, at most 250 of them (5000 in all), until a reply arrives or the
        // last log line starts with screen.
        for (int i = 0; i < 250 && r.kind == null && !log.get(log.size() - 1).startsWith("screen"); i++) {
            host.run("wait 20");
        }
        return r;
    }

    @Test
    public void sandPayAnswersThePayOutcome() throws Exception {
        // The gateway answers each cashier token with one trade. pointSdkHere sets the system
        // properties that the finally block clears.
        try (GatewayStandIn gateway = GatewayStandIn.start(new Trade("sb").funcCode("02040001", "SAND_TN_1"),
                new Trade("url").funcCode("05030001", "https://h5.example/pay")).pointSdkHere()) {
            PluginHost.Reply r = sandPay("sb");
            // The first trade ends as an error whose code is RESP_UNPAID.
            assertEquals("error", r.kind);
            assertEquals(StartPay.RESP_UNPAID, r.code);
            r = sandPay("url");
            assertTrue(log.contains("screen com.brivivan.qzf.paytypesdk.activity.UrlWebActivity"));
            WebView web = host.topWindow().findViewById(IdRes.webView);
            // Feeding the result-scheme URL to the WebView client finishes the pay flow; settle()
            // lets the reply and the screen close run.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sandh5payres://done");
            host.settle();
            assertEquals(Map.of("finish", "05030001"), r.value);
            assertTrue(log.contains("screen closed com.brivivan.qzf.paytypesdk.activity.UrlWebActivity"));
        } finally {
            // Cleared even if an assertion fails, so later tests in the same JVM are not pointed
            // at this gateway.
            System.clearProperty(GatewayStandIn.URL_PROPERTY);
            System.clearProperty(GatewayStandIn.PUBLIC_KEY_PROPERTY);
        }
    }
}
