/*
 * Calls the auth SDK's handler through PluginHost, with every method name prefixed by selriVio_.
 * Asynchronous results are read from the log, where event-channel replies appear as lines starting
 * with "event ". Each test starts from a fresh SDK singleton and a mobile network. init() must run
 * before the login calls; it passes the apikey and a page config whose login button text the login
 * test later taps.
 */
package app.selrivio;

import static org.junit.Assert.*;

import cn.shuzilm.auth.SelriVioMain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelriVioHandlerTest {
    private final List<String> log = new ArrayList<>();
    private PluginHost host;

    @Before
    public void start() throws Exception {
        // a fresh process: the SDK's singleton holds the previous test's application
        java.lang.reflect.Field instance = SelriVioMain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field.
        instance.set(null, null);
        host = new PluginHost(log::add);
        host.network("mobile");
    }

    @After
    public void undoInit() {
        // selriVio_init's landscape setting stays in the SDK's process-wide recorder
        SelriVioMain.getInstance(host.app).keepAuthPageLandscapeFullSreen(false);
    }

    private Object call(String method, Object args) {
        // Only the reply's value is returned; the blank-key test calls host directly to see the
        // kind.
        return host.call("selriVio_" + method, args).value;
    }

    private String code(Object response) throws Exception {
        return new JSONObject((String) response).getString("code");
    }

    private Object lastEventResponse() throws Exception {
        // Scans back from the newest entry; 6 is the length of "event ". With no event line the
        // index falls below zero and log.get throws, failing the test.
        for (int i = log.size() - 1; ; i--) {
            if (log.get(i).startsWith("event ")) {
                return new org.json.JSONTokener(log.get(i).substring(6)).nextValue();
            }
        }
    }

    private String lastEvent() throws Exception {
        return code(lastEventResponse());
    }

    private void init() {
        Map<String, Object> args = new HashMap<>();
        args.put("apikey", "k1");
        args.put("pageConfig", "{\"loginBtnText\":\"LOGIN\",\"loginBtnHeight\":44,\"loginBtnWidth\":200}");
        call("init", args);
    }

    @Test
    public void blankApikeyInitDoesNothing() {
        Map<String, Object> args = new HashMap<>();
        args.put("apikey", " ");
        // A blank key leaves kind null, so no reply of any kind is sent.
        assertNull(host.call("selriVio_init", args).kind);
    }

    @Test
    public void loginTokenArrivesOnEventChannelAfterTap() throws Exception {
        // sim() sets an operator code and a number; without it, as in the next test, the carrier
        // name is empty.
        host.sim("46000", "13812345678");
        init();
        assertEquals("CMCC", call("getCurrentCarrierName", null));
        assertEquals("600024", code(call("checkAuthSupport", null)));
        call("setProtocolChecked", true);
        call("getLoginToken", null);
        assertTrue(log.contains("screen cn.shuzilm.auth.DuActivity"));
        // Opening the page is reported before any tap; the tap on the configured button text then
        // delivers the token.
        assertEquals("600001", lastEvent());
        host.tap("LOGIN");
        assertEquals("600000", lastEvent());
        String token = new JSONObject((String) lastEventResponse()).getString("token");
        // The token must not appear in any logcat message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(entry -> entry.msg.contains(token)));
        call("quitLoginPage", null);
        assertTrue(log.contains("screen closed cn.shuzilm.auth.DuActivity"));
    }

    @Test
    public void failuresWithoutOperatorOrNetwork() throws Exception {
        init();
        assertEquals("", call("getCurrentCarrierName", null));
        assertEquals("600009", code(call("checkAuthSupport", null)));
        call("getLoginToken", null);
        assertEquals("600002", lastEvent());
    }

    @Test
    public void deviceIds() {
        Map<String, Object> u1 = new HashMap<>();
        u1.put("userId", "u1");
        Object id = call("getQueryID", u1);
        // Passing a userId changes the query id.
        assertNotEquals(id, call("getQueryID", null));
        Object oaid = call("getOAID", null);
        ShadowBuild.setManufacturer("HUAWEI");
        Object hms = call("getOAID", null);
        // Changing only the manufacturer changes the OAID.
        assertNotEquals(oaid, hms);
    }
}
