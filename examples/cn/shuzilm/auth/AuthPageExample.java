/*
 * Sets up a device with a ready SIM and connected data, then configures SelriVioMain with a page
 * built through SelriVioUIConfig.Builder from a sample JSON. Asking for a login token makes the
 * SDK start its auth activity. Robolectric records that intent, and the test builds the activity
 * from it, renders it, and clicks the page's button. The privacy dialog that AuthEventRecorder
 * then holds is rendered too. Click codes and token results print to standard output through the
 * two listeners.
 */
package cn.shuzilm.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zhoubianderen.zbapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.FileOutputStream;

/**
 * Opens the auth page with the config that selriVio_init builds (same calls as
 * SelriVioHandler.configureAuthUi, with a sample pageConfig) on a China Mobile SIM, taps login
 * unchecked, and renders the page and the privacy alert to /tmp/auth_page.png and /tmp/auth_alert.png.
 * Run: mvn -q -B test -Dtest=AuthPageExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AuthPageExample {

	@Test
	public void showAuthPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tel = shadowOf(app.getSystemService(TelephonyManager.class));
		tel.setSimState(TelephonyManager.SIM_STATE_READY);
		tel.setSimOperator("46000");
		tel.setLine1Number("13812345678");
		tel.setDataState(TelephonyManager.DATA_CONNECTED);

		// Keys left out fall back in the builder chain. A missing loginBtnTextColor becomes
		// "#333333", a missing int such as numberTextColor's size becomes 0 through optInt, and a
		// missing show flag reads false through optBoolean.
		JSONObject page = new JSONObject("{\"showLogo\":true,\"logoYOffset\":60,\"logoWidth\":80,\"logoHeight\":80,"
				+ "\"loginBtnText\":\"本机号码一键登录\",\"loginBtnTextSize\":16,\"loginBtnYOffset\":300,\"loginBtnHeight\":48,"
				+ "\"loginBtnWidth\":300,\"showSwitchAcc\":true,\"switchAccYOffset\":370,\"switchAccTextSize\":14,"
				+ "\"showSlogan\":true,\"sloganYOffset\":180,\"sloganTextSize\":13,\"sloganTextColor\":\"#999999\","
				+ "\"numberTextSize\":26,\"numberYOffset\":220,\"privacyOneColor\":\"#8752F2\",\"privacyTwoColor\":\"#8752F2\","
				+ "\"operatorColor\":\"#8752F2\"}");
		String pkg = app.getPackageName();
		SelriVioMain main = SelriVioMain.getInstance(app);
		main.setSDKInfo("demo-key", "demo-info");
		main.setAuthPageUseDayLight(false);
		main.setConfig("pkglist", "1");
		main.keepAuthPageLandscapeFullSreen(true);
		// Show flags are inverted into hidden flags, so showLogo true becomes
		// setLogoHidden(false). Every colour string goes through Color.parseColor, which throws on
		// malformed input.
		main.setAuthUIConfig(new SelriVioUIConfig.Builder()
				.setStatusBarHidden(false).setStatusBarUIFlag(1024).setStatusBarColor(Color.TRANSPARENT).setLightColor(false)
				.setNavHidden(true).setLogoHidden(!page.optBoolean("showLogo")).setLogoImgPath("ic_launcher")
				.setLogoOffsetY(page.optInt("logoYOffset")).setLogoHeight(page.optInt("logoHeight")).setLogoWidth(page.optInt("logoWidth"))
				.setPageBackgroundPath("auth_bg").setLogBtnText(page.optString("loginBtnText", "快速登录"))
				.setLogBtnTextColor(Color.parseColor(page.optString("loginBtnTextColor", "#333333")))
				.setLogBtnTextSizeDp(page.optInt("loginBtnTextSize"))
				.setLogBtnBackgroundDrawable(ContextCompat.getDrawable(app, R.drawable.auth_btn))
				.setLogBtnOffsetY(page.optInt("loginBtnYOffset")).setLogBtnHeight(page.optInt("loginBtnHeight"))
				.setLogBtnWidth(page.optInt("loginBtnWidth")).setSwitchAccHidden(!page.optBoolean("showSwitchAcc"))
				.setSwitchAccText(page.optString("switchAccText", "其他手机号登录"))
				.setSwitchAccTextColor(Color.parseColor(page.optString("switchAccTextColor", "#333333")))
				.setSwitchAccTextSizeDp(page.optInt("switchAccTextSize")).setSwitchOffsetY(page.optInt("switchAccYOffset"))
				.setSloganHidden(!page.optBoolean("showSlogan"))
				.setSloganTextColor(Color.parseColor(page.optString("sloganTextColor", "#333333")))
				.setSloganTextSizeDp(page.optInt("sloganTextSize")).setSloganOffsetY(page.optInt("sloganYOffset"))
				.setNumberColor(Color.parseColor(page.optString("numberTextColor", "#333333")))
				.setNumberSizeDp(page.optInt("numberTextSize")).setNumFieldOffsetY(page.optInt("numberYOffset"))
				.setPrivacyBefore(page.optString("privacyBefore", "我已阅读并同意"))
				.setPrivacyOperatorColor(Color.parseColor(page.optString("operatorColor", "#333333")))
				.setAppPrivacyOne("用户协议", "https://v1.app.example/index/doc/user?pack=" + pkg)
				.setPrivacyOneColor(Color.parseColor(page.optString("privacyOneColor", "#333333")))
				.setAppPrivacyTwo("隐私政策", "https://v1.app.example/index/doc/private?pack=" + pkg)
				.setPrivacyTwoColor(Color.parseColor(page.optString("privacyTwoColor", "#333333")))
				.setLogBtnToastHidden(true).setPrivacyAlertIsNeedShow(true).setPrivacyAlertIsNeedAutoLogin(true)
				.setPrivacyAlertWidth(310).setPrivacyAlertHeight(200).setPrivacyAlertCornerRadiusArray(new int[] {20, 20, 20, 20})
				.setPrivacyAlertMaskIsNeedShow(true).setPrivacyAlertAlignment(17).setPrivacyAlertContentHorizontalMargin(20)
				.setPrivacyAlertContentVerticalMargin(10).setPrivacyAlertContentAlignment(17)
				.setPrivacyAlertCloseImgWidth(16).setPrivacyAlertCloseImgHeight(16)
				.setPrivacyAlertContentBaseColor(Color.parseColor("#333333")).setPrivacyAlertContentColor(Color.parseColor("#8752F2"))
				.setPrivacyAlertBtnWidth(180).setPrivacyAlertBtnHeigth(44).setPrivacyAlertBtnTextColor(Color.WHITE)
				.setPrivacyAlertBtnBackgroundImgDrawable(ContextCompat.getDrawable(app, R.drawable.alert_btn))
				.create());
		// Prints each UI click code with its value, the privacy-alert steps included.
		main.setUIClickListener((code, ctx, value) -> System.out.println("click " + code + " " + value));
		SelriVioListener listener = new SelriVioListener() {
			public void onTokenSuccess(String r) { System.out.println("success " + r); }
			public void onTokenFailed(String r) { System.out.println("failed " + r); }
		};
		System.out.println("carrier " + main.getCurrentCarrierName());
		// The SDK opens its page with startActivity, which Robolectric records instead of
		// launching, so the next line picks up the intent.
		main.getLoginToken(5000, listener);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Setup creates, starts and resumes the page, and the idle runs posted layout work before
		// the render.
		DuActivity activity = Robolectric.buildActivity(DuActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(activity.getWindow().getDecorView(), "/tmp/auth_page.png");

		// The agreement has not been ticked, so this click is what brings up the privacy dialog
		// fetched below.
		login(activity.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog alert = AuthEventRecorder.getInstance().getPrivacyAlertDialog();
		save(alert.getWindow().getDecorView(), "/tmp/auth_alert.png");
		main.quitLoginPage();
	}

	/** Taps the login button (the page's only Button). */
	static void login(View view) {
		// Clicks every Button in the tree depth first, so a page with more than one Button would
		// get more than one click.
		if (view instanceof android.widget.Button) {
			view.performClick();
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				login(((android.view.ViewGroup) view).getChildAt(i));
			}
		}
	}

	static void save(View view, String path) throws Exception {
		// createBitmap throws when the view has a zero width or height, so the view must already
		// be laid out. The directory of the path must also exist.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path + " " + view.getWidth() + "x" + view.getHeight());
	}
}
