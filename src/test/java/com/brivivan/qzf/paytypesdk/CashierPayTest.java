/*
 * Drives PayTypeSdk.cashierPay end to end under Robolectric. Each test starts a gateway holding
 * named trades, pays a cashier URL built from a trade token, and checks which launcher, activity
 * or callback that trade leads to. The pay helper resets the SDK's lastCallTime before each call.
 * settle then pumps the main looper until something happens, so the calls in a test run one after
 * another and never overlap. Callbacks land as strings in the shared results list, which each test
 * compares with an expected list. The web page tests feed the intents recorded by pay back into
 * Robolectric to build and drive those pages.
 */
package com.brivivan.qzf.paytypesdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivan.cashier.GatewayStandIn;
import com.brivivan.cashier.GatewayStandIn.Trade;
import com.brivivan.cashier.StartPay;
import com.brivivan.qzf.paytypesdk.activity.H5KjWebActivity;
import com.brivivan.qzf.paytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.paytypesdk.activity.UrlWebActivity;
import com.brivivan.qzf.paytypesdk.base.CallBack;
import com.brivivan.qzf.paytypesdk.base.ErrorEnum;
import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wf.IdRes;

@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {
    /**
     * Appending a trade token gives the URL handed to cashierPay. The multi and cash trades get
     * this same full URL back as the url extra of SandWebActivity.
     */
    static final String CASHIER = "https://cashier.example/c/";
    GatewayStandIn gateway;
    Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and collects callbacks across all pay calls made in it.
     */
    final List<String> results = new ArrayList<>();

    /**
     * Renders each callback as one string so outcomes compare as a list. onError keeps only the
     * code and message, in the same "code|msg" form that err produces.
     */
    static CallBack recorder(final List<String> out) {
        return new CallBack() {
            public void onSuccess(String url) { out.add("success:" + url); }
            public void onError(String code, String msg, String extra) { out.add(code + "|" + msg); }
            public void onFinish(String url) { out.add("finish:" + url); }
        };
    }

    static String err(ErrorEnum e) { return e.getCode() + "|" + e.getMsg(); }

    @Before
    public void setUp() throws Exception {
        // Each Trade is keyed by the token that ends the cashier URL. wx holds two payExtra
        // values, multi holds two function codes, none holds no function code, and wxbad holds a
        // function code with neither data nor payExtra. pointSdkHere runs on the started gateway
        // before the activity exists, so every pay in the test goes against these trades.
        gateway = GatewayStandIn.start(
                new Trade("ali4").funcCode("02020004", "alipays://platformapi/startapp?qrcode=A4"),
                new Trade("union").funcCode("02030001", "TN-U1"),
                new Trade("sandbao").funcCode("02040001", "SAND_TN_1234"),
                new Trade("wx").funcCode("02010005", null).payExtra("{\"appId\":\"wxA\"}").payExtra("{\"appId\":\"wxB\"}"),
                new Trade("h5kj").funcCode("06030001", "<p>quick pay</p>"),
                new Trade("url").funcCode("05030001", "https://h5.example/pay"),
                new Trade("multi").funcCode("02020004", "a").funcCode("02030001", "b"),
                new Trade("cash").funcCode("06030003", null),
                new Trade("none"),
                new Trade("odd").funcCode("09990001", "z"),
                new Trade("wxbad").funcCode("02010005", null)).pointSdkHere();
        // Robolectric's shadow of this activity records the intents the SDK starts, which settle
        // and the tests read back.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    /** cashierPay for the token as if the last call were long past; runs the main looper until it settles. */
    Intent pay(String token) throws Exception {
        // cashierPay drops a call that follows the previous one too closely, as the second test
        // shows. Zeroing lastCallTime through reflection makes each pay look long after the last
        // one, so back-to-back pays in one test all go through.
        Field last = PayTypeSdk.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(PayTypeSdk.getInstance(), 0L);
        PayTypeSdk.getInstance().cashierPay(activity, CASHIER + token, recorder(results));
        return settle();
    }

    Intent settle() throws InterruptedException {
        // The loop ends on the first sign of progress: a new callback, a StartPay launch or a
        // started activity.
        int before = results.size();
        // Cleared first so that a launch recorded by an earlier pay cannot end this wait at once.
        StartPay.lastStarted = null;
        // Runs at most 500 rounds of 10 ms, about 5 s. When nothing happens, as with a dropped
        // repeat, the loop runs out and null is returned.
        for (int i = 0; i < 500 && results.size() == before && StartPay.lastStarted == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            // Callbacks and activity starts only happen once the main looper is idled here.
            shadowOf(getMainLooper()).idle();
        }
        // getNextStartedActivity takes the intent off the queue, unlike the peek in the loop, so
        // the next settle sees only new starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachFunctionCodeStartsItsLauncher() throws Exception {
        // ali4 leads straight to a started intent whose data is the trade's alipays URL.
        assertEquals("alipays://platformapi/startapp?qrcode=A4", pay("ali4").getDataString());
        pay("union");
        assertEquals("union:TN-U1", StartPay.lastStarted);
        pay("sandbao");
        // The launcher is handed only the trailing "1234" of the trade's "SAND_TN_1234".
        assertEquals("sandbao:1234", StartPay.lastStarted);
        // Of all the trades paid in this test, sandbao alone reaches the callback, with StartPay's
        // unpaid code and message. The size check at the end confirms that no later pay adds
        // another.
        assertEquals(Arrays.asList(StartPay.RESP_UNPAID + "|" + StartPay.MSG_UNPAID), results);
        pay("wx");
        // substring(3) drops the three-character "wx:" prefix. The JSON keeps the first payExtra's
        // appId rather than wxB, and adds tokenId set to the token.
        JSONObject wx = new JSONObject(StartPay.lastStarted.substring(3));
        assertEquals("wxA", wx.getString("appId"));
        assertEquals("wx", wx.getString("tokenId"));
        Intent h5 = pay("h5kj");
        assertEquals(H5KjWebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("<p>quick pay</p>", h5.getStringExtra("data"));
        Intent url = pay("url");
        assertEquals(UrlWebActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("https://h5.example/pay", url.getStringExtra("url"));
        // A trade with two function codes and the cash code both open SandWebActivity on the full
        // cashier URL instead of a launcher.
        for (String token : new String[]{"multi", "cash"}) {
            Intent sand = pay(token);
            assertEquals(SandWebActivity.class.getName(), sand.getComponent().getClassName());
            assertEquals(CASHIER + token, sand.getStringExtra("url"));
        }
        // After eight pays, the sandbao error is still the only callback.
        assertEquals(1, results.size());
    }

    @Test
    public void errorsReachTheCallBackOnceAndQuickRepeatsAreDropped() throws Exception {
        // A token the gateway does not hold comes back with the gateway's own code and message.
        pay("nobody");
        // The SDK reports ERR_FUNC_CODE_NOT_SUPPORT for odd's function code.
        pay("odd");
        // wxbad has the wx function code but neither data nor payExtra, which yields ERR_DATA.
        pay("wxbad");
        List<String> repeat = new ArrayList<>();
        pay("none");
        // This call comes right after pay("none") without zeroing lastCallTime, so it is dropped.
        // settle waits its full 5 s, sees no start and returns null, and the repeat recorder stays
        // empty.
        PayTypeSdk.getInstance().cashierPay(activity, CASHIER + "ali4", recorder(repeat));
        assertNull(settle());
        // With the gateway closed, the next pay fails its request and reports ERR_NET_REQUEST.
        gateway.close();
        pay("ali4");
        // An extra 200 ms and another idle give any second callback for the failed request time to
        // arrive. The list below therefore proves that each error is reported only once.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // Expected in call order: nobody, odd, wxbad, none, then the closed-gateway ali4. The
        // dropped repeat adds nothing.
        assertEquals(Arrays.asList("P40004|trade not found", err(ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT),
                err(ErrorEnum.ERR_DATA), err(ErrorEnum.ERR_FUNC_CODE_EMPTY), err(ErrorEnum.ERR_NET_REQUEST)), results);
        assertTrue(repeat.isEmpty());
    }

    @Test
    public void urlWebPageLoadsItsUrlAndEndsOrClosesThePay() throws Exception {
        Intent intent = pay("url");
        // Builds the page from the exact intent the SDK started, so the url extra reaches it as it
        // would in the app.
        UrlWebActivity page = Robolectric.buildActivity(UrlWebActivity.class, intent).setup().get();
        WebView web = page.webView;
        assertEquals("https://h5.example/pay", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary link is left to the WebView (false), and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/next"));
        assertFalse(page.isFinishing());
        // A sandh5payres link is taken over (true). The page finishes, and onFinish receives the
        // trade's function code 05030001 rather than a URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "sandh5payres://done"));
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("finish:05030001"), results);
        // Two more pages are built on the same intent. One is closed by a sandcashiers link, the
        // other (close is null) by its close button, and both finish without a callback.
        for (String close : new String[]{"sandcashiers://back", null}) {
            page = Robolectric.buildActivity(UrlWebActivity.class, intent).setup().get();
            if (close == null) {
                page.findViewById(IdRes.closeButton).performClick();
            } else {
                assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, close));
            }
            assertTrue(page.isFinishing());
        }
        // The only callback is still the finish from the sandh5payres link.
        assertEquals(1, results.size());
    }

    @Test
    public void cashierAndQuickPayPagesShowWhatTheyWereHanded() throws Exception {
        SandWebActivity sand = Robolectric.buildActivity(SandWebActivity.class, pay("cash")).setup().get();
        // The cashier page loads the full cashier URL handed over for the cash trade.
        assertEquals(CASHIER + "cash", shadowOf(sand.webView).getLastLoadedUrl());
        H5KjWebActivity h5 = Robolectric.buildActivity(H5KjWebActivity.class, pay("h5kj")).setup().get();
        // The quick-pay page renders the trade's HTML through loadDataWithBaseURL instead of
        // loading a URL.
        assertEquals("<p>quick pay</p>", shadowOf(h5.webView).getLastLoadDataWithBaseURL().data);
        // A sandh5payres link ends this page too and reports finish with its function code
        // 06030001. The pays themselves added no callback.
        assertTrue(shadowOf(h5.webView).getWebViewClient().shouldOverrideUrlLoading(h5.webView, "sandh5payres://ok"));
        assertTrue(h5.isFinishing());
        assertEquals(Arrays.asList("finish:06030001"), results);
    }
}
