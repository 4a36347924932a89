/*
 * Tests SelriVioMain directly, with the Robolectric telephony shadow set up as a ready SIM on
 * mobile data. setUp() clears the singleton, then wires one listener whose token results fill the
 * ok and fail lists, and a click listener that records each UI code with its JSON value. Login
 * tests go through getLoginToken, which starts DuActivity with the number and operator as intent
 * extras. open() builds that page and idles its looper, and text() finds views by their text.
 */
package cn.shuzilm.auth;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelriVioMainTest {

	Application app;
	ShadowTelephonyManager tel;
	SelriVioMain main;
	/**
	 * Every entry is the raw JSON the SDK passes; code() and last() read its code field.
	 */
	final List<String> ok = new ArrayList<>(), fail = new ArrayList<>(), clicks = new ArrayList<>();
	final SelriVioListener listener = new SelriVioListener() {
		public void onTokenSuccess(String r) { ok.add(r); }
		public void onTokenFailed(String r) { fail.add(r); }
	};

	@Before
	public void setUp() throws Exception {
		Field f = SelriVioMain.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		tel = shadowOf(app.getSystemService(TelephonyManager.class));
		tel.setSimState(SIM_STATE_READY);
		tel.setSimOperator("46000");
		// The masked number on the page keeps the first three and the last four of the eleven
		// digits after this prefix.
		tel.setLine1Number("+8613812345678");
		tel.setDataState(DATA_CONNECTED);
		main = SelriVioMain.getInstance(app);
		main.setSDKInfo("key", "info");
		main.setAuthListener(listener);
		// Each click is stored as its code followed by the value, or as the bare code when the
		// value is null.
		main.setUIClickListener((code, ctx, value) -> clicks.add(code + (value == null ? "" : value)));
		config(false);
	}

	void config(boolean autoLogin) {
		main.setAuthUIConfig(new SelriVioUIConfig.Builder().setAppPrivacyOne("用户协议", "https://u.example/doc")
				.setPrivacyAlertIsNeedShow(true).setPrivacyAlertIsNeedAutoLogin(autoLogin).create());
	}

	static String code(String res) throws Exception {
		return new JSONObject(res).getString("code");
	}

	static String last(List<String> results) throws Exception {
		return code(results.get(results.size() - 1));
	}

	void wifiOnly() {
		tel.setDataState(DATA_DISCONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	Intent loginIntent() {
		main.getLoginToken(5000, listener);
		// Null when the SDK started no activity, as with an absent SIM.
		return shadowOf(app).getNextStartedActivity();
	}

	DuActivity open() {
		DuActivity page = Robolectric.buildActivity(DuActivity.class, loginIntent()).setup().get();
		// Runs anything the page posted to the main looper during setup before the test looks at
		// it.
		shadowOf(page.getMainLooper()).idle();
		return page;
	}

	/**
	 * Walks the view tree depth-first, root included; buttons count as TextViews because Button
	 * extends TextView.
	 */
	static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	static TextView text(Activity page, String text) {
		return text(page.getWindow().getDecorView(), text);
	}

	static TextView text(View root, String text) {
		// The first match in depth-first order wins; no match at all fails the test.
		for (TextView t : find(root, TextView.class, new ArrayList<>())) {
			if (t.getText().toString().contains(text)) return t;
		}
		throw new AssertionError("no view with " + text);
	}

	@Test
	public void checkEnvNeedsSdkInfoReadySimKnownOperatorAndMobileData() throws Exception {
		main.checkEnvAvailable(SelriVioMain.SERVICE_TYPE_LOGIN);
		// A success arrives on the ok list with a vendor field alongside the code.
		assertEquals("600024", last(ok));
		assertEquals("CMCC", new JSONObject(ok.get(0)).getString("vendor"));
		wifiOnly();
		main.checkEnvAvailable(SelriVioMain.SERVICE_TYPE_LOGIN);
		// Wi-Fi alone is not enough for this check.
		assertEquals("600008", last(fail));
		main.setSDKInfo("", "");
		main.checkEnvAvailable(SelriVioMain.SERVICE_TYPE_LOGIN);
		assertEquals("600017", last(fail));
		// Both failures went to fail only; the single success is the first call.
		assertEquals(1, ok.size());
	}

	@Test
	public void prefetchedNumberOpensThePageUntilCleared() throws Exception {
		List<String> pre = new ArrayList<>();
		main.accelerateLoginPage(5000, new DuPreLoginResultListener() {
			public void onTokenSuccess(String r) { pre.add(r); }
			public void onTokenFailed(String r, String d) { pre.add(r); }
		});
		assertEquals("600000", last(pre));
		// Changing the SIM after the prefetch does not reach the next page until clearPreInfo() is
		// called.
		tel.setLine1Number("13911112222");
		tel.setSimOperator("46001");
		Intent intent = loginIntent();
		// The prefetched number, masked, and its operator mark are carried as extras.
		assertEquals("138****5678", intent.getStringExtra("num"));
		assertEquals("1", intent.getStringExtra("opt"));
		main.clearPreInfo();
		intent = loginIntent();
		assertEquals("139****2222", intent.getStringExtra("num"));
		assertEquals("2", intent.getStringExtra("opt"));
		tel.setLine1Number("");
		main.clearPreInfo();
		main.accelerateLoginPage(5000, new DuPreLoginResultListener() {
			public void onTokenSuccess(String r) { pre.add(r); }
			public void onTokenFailed(String r, String d) { pre.add(r + d); }
		});
		// The failure listener appends the description to the JSON, so the text is cut after its
		// last brace before the code is read.
		assertEquals("600011", code(pre.get(1).substring(0, pre.get(1).lastIndexOf('}') + 1)));
		assertTrue(pre.get(1).endsWith("获取手机号失败"));
	}

	@Test
	public void checkedLoginGivesTokenAndQuitClosesPage() throws Exception {
		UiModeManager uiMode = app.getSystemService(UiModeManager.class);
		uiMode.setNightMode(UiModeManager.MODE_NIGHT_NO);
		main.setAuthPageUseDayLight(false);
		main.setProtocolChecked(true);
		DuActivity page = open();
		// Opening with day light off is expected to switch the night mode from NO to AUTO.
		assertEquals(UiModeManager.MODE_NIGHT_AUTO, uiMode.getNightMode());
		// The page opening is reported on the ok list before any tap.
		assertEquals("600001", last(ok));
		assertNotNull(text(page, "138****5678"));
		assertNotNull(text(page, "中国移动提供认证服务"));
		text(page, AuthUtils.DEFAULT_LOGIN_BTN_TEXT).performClick();
		shadowOf(page.getMainLooper()).idle();
		assertEquals("600000", last(ok));
		// The loading dialog stays up after the token, until quitLoginPage() finishes the page and
		// drops it.
		assertTrue(AuthEventRecorder.getInstance().getLoadingDialog().isShowing());
		main.quitLoginPage();
		assertTrue(page.isFinishing());
		assertNull(AuthEventRecorder.getInstance().getLoadingDialog());
		assertTrue(fail.isEmpty());
	}

	@Test
	public void uncheckedLoginAsksInAlertAndAlertButtonLogsIn() throws Exception {
		config(true);
		main.setProtocolChecked(false);
		DuActivity page = open();
		Button login = (Button) text(page, AuthUtils.DEFAULT_LOGIN_BTN_TEXT);
		login.performClick();
		// With the box unchecked, the tap opens the privacy alert instead of logging in.
		shadowOf(page.getMainLooper()).idle();
		assertEquals("600001", last(ok));
		android.app.Dialog alert = AuthEventRecorder.getInstance().getPrivacyAlertDialog();
		assertTrue(alert.isShowing());
		// Its first button accepts; with auto login configured, that both closes the alert and
		// delivers the token.
		find(alert.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
		assertFalse(alert.isShowing());
		assertEquals("600000", last(ok));
		page.checkBox.performClick();
		// The checkbox reports its new state as JSON along with the click.
		assertEquals("700003{\"isChecked\":true}", clicks.get(0));
	}

	@Test
	public void agreementLinksOpenTheAgreementPage() throws Exception {
		DuActivity page = open();
		TextView privacy = text(page, "用户协议");
		// no offset configured: the privacy block sits a tenth of the screen above the bottom
		FrameLayout.LayoutParams block = (FrameLayout.LayoutParams) ((View) privacy.getParent().getParent()).getLayoutParams();
		// Example: a 1920-pixel-high screen gives a 192-pixel margin, rounded down by integer
		// division.
		assertEquals(page.getResources().getDisplayMetrics().heightPixels / 10, block.bottomMargin);
		Spanned spanned = (Spanned) privacy.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		// The first link is the fixed service-terms text; the configured agreement comes second.
		assertEquals("《中国移动认证服务条款》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
		links[1].onClick(privacy);
		// org.json escapes each slash in the url as \/.
		assertEquals("700004{\"name\":\"用户协议\",\"url\":\"https:\\/\\/u.example\\/doc\"}", clicks.get(0));
		// The link also starts DuWebViewActivity, which loads the url and shows the agreement name
		// as its title.
		Intent intent = shadowOf(page).getNextStartedActivity();
		DuWebViewActivity web = Robolectric.buildActivity(DuWebViewActivity.class, intent).setup().get();
		assertEquals("https://u.example/doc", shadowOf(web.webView).getLastLoadedUrl());
		assertNotNull(text(web, "用户协议"));
	}

	@Test
	public void backAndSwitchCloseThePageAsFailures() throws Exception {
		DuActivity page = open();
		for (ImageButton b : find(page.getWindow().getDecorView(), ImageButton.class, new ArrayList<>())) {
			// The checkbox is an ImageButton too, so it is skipped to keep its click out of
			// clicks.
			if (b != page.checkBox) b.performClick();
		}
		assertEquals("700000", last(fail));
		// A cancel reaches both the failure listener and the click listener.
		assertEquals("700000", clicks.get(0));
		assertTrue(page.isFinishing());
		page = open();
		text(page, AuthUtils.DEFAULT_SWITCH_TEXT).performClick();
		assertEquals("700001", last(fail));
		assertTrue(page.isFinishing());
		page = open();
		page.onBackPressed();                         // the system back key cancels as the nav back does
		assertEquals("700000", last(fail));
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageThatCannotOpenReports600002() throws Exception {
		tel.setSimState(SIM_STATE_ABSENT);
		// An absent SIM starts no page and fails at once.
		assertNull(loginIntent());
		assertEquals("600002", last(fail));
		DuActivity page = Robolectric.buildActivity(DuActivity.class, new Intent()).setup().get();
		assertEquals("600002", last(fail));
		assertTrue(page.isFinishing());
		// Two entries: one per failure, none duplicated.
		assertEquals(2, fail.size());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePageGoesFullScreenOnlyWhenKept() {
		main.setAuthUIConfig(new SelriVioUIConfig.Builder().setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE).create());
		int flags = open().getWindow().getDecorView().getSystemUiVisibility();
		// With keep off, the configured stable-layout flag is kept and the navigation bar is not
		// hidden.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, flags & (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		main.keepAuthPageLandscapeFullSreen(true);
		DuActivity page = open();
		// Turned back off right after the page is built, because the flags were applied during
		// setup and the setting stays in the SDK process-wide.
		main.keepAuthPageLandscapeFullSreen(false);
		assertNotEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		assertNotEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void smsTokenNeedsAnyNetwork() throws Exception {
		wifiOnly();
		main.getSmsAuthToken(2000, null, listener);
		// Unlike the login check, Wi-Fi alone is enough for an SMS token.
		assertEquals("600000", last(ok));
		assertFalse(new JSONObject(ok.get(0)).getString("token").isEmpty());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		main.getSmsAuthToken(2000, null, listener);
		// With no active network at all it fails.
		assertEquals("600005", last(fail));
	}
}
