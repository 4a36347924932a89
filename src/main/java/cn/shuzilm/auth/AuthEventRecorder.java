/*
 * Keeps one eagerly built instance, so every caller sees the same config, listeners, dialogs and
 * token. The configuration setters are package-private, so only classes in this package, such as
 * SelriVioMain, can change them, while the getters are public. The registered xml and view configs
 * live in final collections that callers fill in place through the getters. The login token is
 * stored together with its operator and is handed out only for a matching operator.
 */
package cn.shuzilm.auth;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shared state between SelriVioMain and the auth page: what SelriVioMain is given (config,
 * listeners, settings, the login token) is what DuActivity reads, and what the page opens (itself,
 * its dialogs) is what SelriVioMain closes.
 */
public class AuthEventRecorder {

	private static final AuthEventRecorder INSTANCE = new AuthEventRecorder();

	/**
	 * Starts as a default-built config, so readers such as DuWebViewActivity and
	 * setProtocolChecked get a config even before setAuthUIConfig runs.
	 */
	private SelriVioUIConfig uiConfig = new SelriVioUIConfig.Builder().create();
	private SelriVioListener authListener;
	private SelriVioUIClickListener uiClickListener;
	private DuActivityResultListener activityResultListener;

	/**
	 * Cleared by quitLoginPage after it finishes the page, and by reportResult with action 1; null
	 * means there is no page for quitLoginPage to finish.
	 */
	private Activity activity;
	private Dialog loadingDialog;
	/**
	 * AuthUtils.dismissPrivacyAlert clears this only when the dialog it dismisses is this same
	 * object.
	 */
	private Dialog privacyAlertDialog;

	/**
	 * These collections are never replaced, so references obtained through the getters stay valid
	 * and see every later registration.
	 */
	private final ArrayList<SelriVioRegisterXmlConfig> xmlConfigs = new ArrayList<>();
	/**
	 * Iteration follows registration order; putting an existing key again replaces its config but
	 * keeps its original position.
	 */
	private final LinkedHashMap<String, SelriVioRegisterViewConfig> customViewConfigs = new LinkedHashMap<>();
	private final ArrayList<SelriVioRegisterXmlConfig> privacyAlertXmlConfigs = new ArrayList<>();
	private final LinkedHashMap<String, SelriVioRegisterViewConfig> privacyAlertViewConfigs = new LinkedHashMap<>();

	private boolean resetNightMode;
	private boolean keepLandscapeFullScreen;
	private boolean interceptBack;
	private boolean backDisabled;

	/**
	 * Meaningful only together with loginTokenOperator; setLoginToken always writes both at once.
	 */
	private String loginToken;
	private String loginTokenOperator;

	private AuthEventRecorder() {
	}

	public static AuthEventRecorder getInstance() {
		return INSTANCE;
	}

	public SelriVioUIConfig getUIConfig() {
		return uiConfig;
	}

	void setUIConfig(SelriVioUIConfig uiConfig) {
		this.uiConfig = uiConfig;
	}

	public SelriVioListener getAuthListener() {
		return authListener;
	}

	void setAuthListener(SelriVioListener authListener) {
		this.authListener = authListener;
	}

	public SelriVioUIClickListener getUIClickListener() {
		return uiClickListener;
	}

	void setUIClickListener(SelriVioUIClickListener uiClickListener) {
		this.uiClickListener = uiClickListener;
	}

	public DuActivityResultListener getActivityResultListener() {
		return activityResultListener;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Dialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(Dialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public Dialog getPrivacyAlertDialog() {
		return privacyAlertDialog;
	}

	public void setPrivacyAlertDialog(Dialog privacyAlertDialog) {
		this.privacyAlertDialog = privacyAlertDialog;
	}

	public ArrayList<SelriVioRegisterXmlConfig> getXmlConfigs() {
		return xmlConfigs;
	}

	public LinkedHashMap<String, SelriVioRegisterViewConfig> getCustomViewConfigs() {
		return customViewConfigs;
	}

	public ArrayList<SelriVioRegisterXmlConfig> getPrivacyAlertXmlConfigs() {
		return privacyAlertXmlConfigs;
	}

	public LinkedHashMap<String, SelriVioRegisterViewConfig> getPrivacyAlertViewConfigs() {
		return privacyAlertViewConfigs;
	}

	public boolean isResetNightMode() {
		return resetNightMode;
	}

	void setResetNightMode(boolean resetNightMode) {
		this.resetNightMode = resetNightMode;
	}

	public boolean isKeepLandscapeFullScreen() {
		return keepLandscapeFullScreen;
	}

	void setKeepLandscapeFullScreen(boolean keepLandscapeFullScreen) {
		this.keepLandscapeFullScreen = keepLandscapeFullScreen;
	}

	public boolean isInterceptBack() {
		return interceptBack;
	}

	public boolean isBackDisabled() {
		return backDisabled;
	}

	/** The token the gateway issued for the page being opened, if it was issued for this operator. */
	String getLoginToken(String operatorType) {
		// Example: with a token stored for operator "A", getLoginToken("A") returns it, while "B"
		// or null gets null; after setLoginToken(null, null) every call returns null.
		return (operatorType != null && operatorType.equals(loginTokenOperator)) ? loginToken : null;
	}

	void setLoginToken(String operatorType, String token) {
		this.loginTokenOperator = operatorType;
		this.loginToken = token;
	}
}
