/*
 * Builds the JSON strings the listeners receive, looks up resources by name, converts dp to
 * pixels, and makes colored, clickable spans for the privacy line. It also closes the privacy
 * alert and sets the auth page's system bars, and both read and update the shared state in
 * AuthEventRecorder. Every JSON helper logs a JSONException through logException and still returns
 * a string.
 */
package cn.shuzilm.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants and helpers of the auth page: result JSON, resource lookup, sizes, spans, system bars.
 */
public class AuthUtils {

	/**
	 * The log tag logException writes under.
	 */
	private static final String TAG = "AuthSDK";

	/**
	 * Default texts and sizes for the page's elements; sizes are in dp, as DuWebViewActivity
	 * applies DEFAULT_NAV_TEXT_SIZE with COMPLEX_UNIT_DIP.
	 */
	public static final String DEFAULT_NAV_TEXT = "一键登录";
	public static final int DEFAULT_NAV_TEXT_SIZE = 17;
	public static final String DEFAULT_SLOGAN_TEXT = "认证服务由运营商提供";
	public static final int DEFAULT_SMALL_TEXT_SIZE = 13;
	public static final String DEFAULT_LOGIN_BTN_TEXT = "本机号码一键登录";
	public static final int DEFAULT_LOGIN_BTN_TEXT_SIZE = 16;
	public static final String DEFAULT_SWITCH_TEXT = "切换到其他方式";
	public static final int DEFAULT_NUMBER_TEXT_SIZE = 24;
	public static final String DEFAULT_PRIVACY_BEFORE = "登录即同意";
	public static final int DEFAULT_PRIVACY_TEXT_SIZE = 12;
	public static final String DEFAULT_PRIVACY_ALERT_TITLE = "请阅读并同意以下条款";
	public static final String DEFAULT_PRIVACY_ALERT_BTN_TEXT = "同意";

	/**
	 * Messages shown when the privacy box is left unchecked and reported when the user agrees in
	 * the alert.
	 */
	public static final String PRIVACY_UNCHECKED_TOAST = "请先阅读并勾选同意协议";
	public static final String PRIVACY_ALERT_AGREE_MSG = "用户同意隐私协议";

	/**
	 * Name and link pairs for each operator's service terms, used in the privacy line and opened
	 * in DuWebViewActivity.
	 */
	public static final String MOBILE_PROTOCOL_NAME = "中国移动认证服务条款";
	public static final String MOBILE_PROTOCOL_URL = "https://wap.cmpassport.com/resources/html/contract.html";
	public static final String UNICOM_PROTOCOL_NAME = "联通统一认证服务条款";
	public static final String UNICOM_PROTOCOL_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
	public static final String TELECOM_PROTOCOL_NAME = "天翼账号服务与隐私协议";
	public static final String TELECOM_PROTOCOL_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

	/**
	 * The result JSON every listener gets: code, msg, innerCode, requestCode, token and vendor.
	 */
	public static String buildResult(String code, String msg, String innerCode, int requestCode, String token, String vendor) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("innerCode", innerCode);
			json.put("requestCode", requestCode);
			// A null value makes JSONObject.put drop the key, so token and vendor become "" to
			// keep both keys present; a null code, msg or innerCode would be left out.
			json.put("token", token == null ? "" : token);
			json.put("vendor", vendor == null ? "" : vendor);
		} catch (JSONException e) {
			logException(e);
		}
		// Example: buildResult("600000", "ok", "0", 0, null, null) gives
		// {"code":"600000","msg":"ok","innerCode":"0","requestCode":0,"token":"","vendor":""}.
		return json.toString();
	}

	/** The login token SelriVioMain got from the gateway for the page of this operator, or null. */
	public static String getToken(String operatorType) {
		return AuthEventRecorder.getInstance().getLoginToken(operatorType);
	}

	public static int getIdentifier(Context context, String name, String type) {
		// Looks up the name in the app's own package; Resources.getIdentifier returns 0 when there
		// is no such resource.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String name, String type) {
		return getIdentifier(context, name, type);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 17 dp at density 1.5 gives
		// 25.5 + 0.5 = 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** A configured text size in dp; anything not positive reads as 0 (unset). */
	public static int toTextSize(int size) {
		return Math.max(size, 0);
	}

	public static SpannableString createSpan(String text, int color, ClickableSpan click) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		// A zero-length span with SPAN_EXCLUSIVE_EXCLUSIVE throws, so null or empty text yields an
		// empty string with no spans.
		if (span.length() > 0) {
			span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (click != null) {
				// The click span covers the same full range as the color, so the whole text is
				// both colored and tappable.
				span.setSpan(click, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	public static void appendSpan(SpannableStringBuilder builder, SpannableString span) {
		builder.append(span);
	}

	public static String toCheckedInfo(boolean checked) {
		JSONObject json = new JSONObject();
		try {
			// Gives {"isChecked":true} or {"isChecked":false}.
			json.put("isChecked", checked);
		} catch (JSONException e) {
			logException(e);
		}
		return json.toString();
	}

	public static String toProtocolInfo(String name, String url) {
		JSONObject json = new JSONObject();
		try {
			// A null name or url is left out of the JSON rather than written as null.
			json.put("name", name);
			json.put("url", url);
		} catch (JSONException e) {
			logException(e);
		}
		return json.toString();
	}

	/**
	 * Closes the privacy alert and empties its layouts, so registered views can go into the next
	 * alert.
	 */
	public static void dismissPrivacyAlert(DialogInterface dialog, FrameLayout content, FrameLayout background, FrameLayout title) {
		// Null layouts are skipped, so callers can pass only the ones the alert actually built.
		for (FrameLayout layout : new FrameLayout[] {content, background, title}) {
			if (layout != null) {
				layout.removeAllViews();
			}
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		AuthEventRecorder recorder = AuthEventRecorder.getInstance();
		// The identity check keeps a newer alert's reference when an older dialog is dismissed.
		if (recorder.getPrivacyAlertDialog() == dialog) {
			recorder.setPrivacyAlertDialog(null);
		}
	}

	/**
	 * Status bar hidden or not, the configured UI flags, and in landscape (when
	 * keepAuthPageLandscapeFullSreen is on) a full screen without status and navigation bars.
	 */
	public static void applySystemBars(SelriVioUIConfig config, Activity activity) {
		Window window = activity.getWindow();
		View decorView = window.getDecorView();
		// Starts from the current flags ORed with the configured flag, so flags already set on the
		// window stay set.
		int flags = decorView.getSystemUiVisibility() | config.getStatusBarUIFlag();
		if (config.isStatusBarHidden()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		int orientation = activity.getRequestedOrientation();
		// Landscape counts whether it is requested explicitly or is the current configuration's
		// orientation.
		boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Landscape alone is not enough; keepAuthPageLandscapeFullSreen must also have turned the
		// option on.
		if (landscape && AuthEventRecorder.getInstance().isKeepLandscapeFullScreen()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		// All flags are written in one call after every condition has added its part.
		decorView.setSystemUiVisibility(flags);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "auth page", e);
	}

	public static boolean isEmpty(String text) {
		// Both null and "" count as empty; a string of spaces does not.
		return text == null || text.length() == 0;
	}
}
