/*
 * Runs each carrier gateway request on one background thread and waits up to a timeout, turning
 * timeouts, exceptions and missing SDK info into failure answers. A successful prefetch is kept
 * and reused by getLoginToken, which then requests a login token, stores it with the operator in
 * AuthEventRecorder and starts DuActivity. Results are reported as JSON with codes chosen here, or
 * with codes copied from the gateway's answer. setSDKInfo must come first, because every request
 * without an appKey fails at once.
 */
package cn.shuzilm.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The one-tap carrier login SDK: setup, environment check, number prefetch, the auth page
 * (DuActivity) and SMS tokens. Results reach the listeners as the JSON of AuthUtils.buildResult.
 */
public class SelriVioMain {

	/**
	 * The only service type checkEnvAvailable accepts.
	 */
	public static final int SERVICE_TYPE_LOGIN = 2;

	private static SelriVioMain instance;

	private final Context context;
	private final CarrierGateway gateway;
	/**
	 * A single daemon thread runs gateway requests one at a time, so a request queued behind a
	 * slow one spends part of its own timeout waiting.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "selrivio-gateway");
		t.setDaemon(true);
		return t;
	});

	/**
	 * call() refuses every request while this is empty.
	 */
	private String appKey;
	private String sdkInfo;
	private final Map<String, String> configs = new HashMap<>();
	/**
	 * Copied into every config passed to setAuthUIConfig, so the initial checkbox state holds
	 * whichever of the two calls comes first.
	 */
	private boolean protocolChecked;

	/** Prefetched masked number and operator; null until accelerateLoginPage or getLoginToken. */
	private CarrierGateway.Answer preInfo;

	private SelriVioMain(Context context) {
		this.context = context;
		this.gateway = new CarrierGateway(context);
	}

	/**
	 * The first call fixes the instance and keeps the application context, so the instance never
	 * holds the caller's Activity; later context arguments are ignored.
	 */
	public static synchronized SelriVioMain getInstance(Context context) {
		if (instance == null) {
			instance = new SelriVioMain(context.getApplicationContext());
		}
		return instance;
	}

	public void setSDKInfo(String appKey, String sdkInfo) {
		this.appKey = appKey;
		this.sdkInfo = sdkInfo;
	}

	/** Off: the page resets the night mode to follow the system (UiModeManager MODE_NIGHT_AUTO). */
	public void setAuthPageUseDayLight(boolean useDayLight) {
		AuthEventRecorder.getInstance().setResetNightMode(!useDayLight);
	}

	public void setConfig(String key, String value) {
		configs.put(key, value);
	}

	public void keepAuthPageLandscapeFullSreen(boolean keep) {
		AuthEventRecorder.getInstance().setKeepLandscapeFullScreen(keep);
	}

	public void setAuthUIConfig(SelriVioUIConfig config) {
		// Set before storing, so the page never reads this config with a stale privacy state.
		config.setPrivacyState(protocolChecked);
		AuthEventRecorder.getInstance().setUIConfig(config);
	}

	public void setUIClickListener(SelriVioUIClickListener listener) {
		AuthEventRecorder.getInstance().setUIClickListener(listener);
	}

	public void setAuthListener(SelriVioListener listener) {
		AuthEventRecorder.getInstance().setAuthListener(listener);
	}

	public String getCurrentCarrierName() {
		return gateway.carrierName();
	}

	/** Tells the auth listener whether one-tap login can run on this device now. */
	public void checkEnvAvailable(int serviceType) {
		// Without a listener no check is made at all.
		SelriVioListener listener = AuthEventRecorder.getInstance().getAuthListener();
		if (listener == null) {
			return;
		}
		CarrierGateway.Answer answer;
		if (serviceType != SERVICE_TYPE_LOGIN) {
			// Other service types fail with 600025 without contacting the gateway.
			answer = new CarrierGateway.Answer("600025", "不支持的服务类型", null, null, null);
		} else {
			// The environment check always uses a fixed 5000 ms timeout.
			answer = call(5000, gateway::checkEnv);
		}
		if (answer.ok()) {
			// Success is reported as 600024 with innerCode "0"; a failure repeats the gateway's
			// code as both code and innerCode.
			listener.onTokenSuccess(AuthUtils.buildResult("600024", answer.msg, "0", 0, null, gateway.carrierName()));
		} else {
			listener.onTokenFailed(AuthUtils.buildResult(answer.code, answer.msg, answer.code, 0, null, gateway.carrierName()));
		}
	}

	/** Prefetches the masked number and the operator for the auth page. */
	public void accelerateLoginPage(int timeout, DuPreLoginResultListener listener) {
		// Runs and stores the prefetch even when the listener is null.
		CarrierGateway.Answer answer = prefetch(timeout);
		if (listener == null) {
			return;
		}
		if (answer.ok()) {
			listener.onTokenSuccess(AuthUtils.buildResult("600000", answer.msg, "0", 0, null, gateway.carrierName()));
		} else {
			listener.onTokenFailed(AuthUtils.buildResult(answer.code, answer.msg, answer.code, 0, null, gateway.carrierName()), answer.msg);
		}
	}

	/**
	 * Opens the auth page with the prefetched number ("num") and operator ("opt"); its results reach
	 * the listener through reportResult.
	 */
	public void getLoginToken(int timeout, SelriVioListener listener) {
		AuthEventRecorder recorder = AuthEventRecorder.getInstance();
		recorder.setAuthListener(listener);
		// Reuses a stored prefetch; otherwise prefetching now also stores a success for later
		// calls.
		CarrierGateway.Answer pre = preInfo != null ? preInfo : prefetch(timeout);
		// The token is requested only after a successful prefetch, and each step gets its own
		// timeout: with 3000 ms and nothing stored, the call can wait up to 3000 ms for each step.
		CarrierGateway.Answer login = pre.ok() ? call(timeout, () -> gateway.loginToken(appKey + ":" + sdkInfo)) : pre;
		if (!login.ok()) {
			failOpen(listener, login.msg);
			return;
		}
		// Stored before the page starts, keyed by the operator sent as "opt", so
		// AuthUtils.getToken finds it for that operator.
		recorder.setLoginToken(pre.operatorType, login.token);
		try {
			Intent intent = new Intent(context, DuActivity.class);
			// Needed because the context is the application context, and an activity started from
			// outside an activity requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("num", pre.maskedNumber);
			intent.putExtra("opt", pre.operatorType);
			context.startActivity(intent);
		} catch (Exception e) {
			AuthUtils.logException(e);
			failOpen(listener, e.getMessage());
		}
	}

	private void failOpen(SelriVioListener listener, String reason) {
		if (listener != null) {
			// Every failure to open the page is reported as 600002 with the reason appended to the
			// message.
			listener.onTokenFailed(AuthUtils.buildResult("600002", "唤起授权页失败" + reason, "0", 0, null, gateway.carrierName()));
		}
	}

	/** An SMS-verification token for the app, or a failure, to the listener. */
	public void getSmsAuthToken(int timeout, String phoneNumber, SelriVioListener listener) {
		// The result's vendor is "SMS", and only a success carries the token.
		CarrierGateway.Answer answer = call(timeout, () -> gateway.smsToken(appKey + ":" + sdkInfo));
		if (listener == null) {
			return;
		}
		if (answer.ok()) {
			listener.onTokenSuccess(AuthUtils.buildResult("600000", answer.msg, "0", 0, answer.token, "SMS"));
		} else {
			listener.onTokenFailed(AuthUtils.buildResult(answer.code, answer.msg, answer.code, 0, null, "SMS"));
		}
	}

	/** Closes the auth page with its loading dialog and privacy alert. */
	public void quitLoginPage() {
		AuthEventRecorder recorder = AuthEventRecorder.getInstance();
		// Only showing dialogs are dismissed, but both references are cleared either way.
		for (Dialog dialog : new Dialog[] {recorder.getLoadingDialog(), recorder.getPrivacyAlertDialog()}) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		recorder.setLoadingDialog(null);
		recorder.setPrivacyAlertDialog(null);
		Activity activity = recorder.getActivity();
		if (activity != null) {
			// The activity is finished and then forgotten, so a second call does nothing.
			activity.finish();
			recorder.setActivity(null);
		}
	}

	/** Drops the prefetched number; the next login prefetches again. */
	public void clearPreInfo() {
		preInfo = null;
	}

	/** Whether the auth page's privacy checkbox starts checked. */
	public void setProtocolChecked(boolean checked) {
		protocolChecked = checked;
		// Also updates the current config, so a page opened after this call starts with the new
		// state.
		AuthEventRecorder.getInstance().getUIConfig().setPrivacyState(checked);
	}

	/**
	 * Hands a result of the auth page to the listener: 600000 (token) and 600001 (page shown) as
	 * success, the rest as failure. Action 1 means the page closes after this result, so its token
	 * and activity are dropped.
	 */
	public void reportResult(String res, SelriVioListener listener, int requestCode, int action) {
		String code = "";
		try {
			// Text that does not parse leaves the code "", which is reported as a failure.
			code = new JSONObject(res).optString("code");
		} catch (Exception e) {
			AuthUtils.logException(e);
		}
		// Cleared before the listener runs, so a login started from the listener gets a new token
		// and page.
		if (action == 1) {
			AuthEventRecorder recorder = AuthEventRecorder.getInstance();
			recorder.setLoginToken(null, null);
			recorder.setActivity(null);
		}
		if (listener == null) {
			return;
		}
		if ("600000".equals(code) || "600001".equals(code)) {
			listener.onTokenSuccess(res);
		} else {
			listener.onTokenFailed(res);
		}
	}

	private CarrierGateway.Answer prefetch(int timeout) {
		CarrierGateway.Answer answer = call(timeout, gateway::prefetch);
		// A failed prefetch clears the stored one, so an older success is not reused.
		preInfo = answer.ok() ? answer : null;
		return answer;
	}

	/** Runs a gateway request within timeout ms; without SDK info the gateway refuses. */
	private CarrierGateway.Answer call(int timeout, java.util.concurrent.Callable<CarrierGateway.Answer> request) {
		if (AuthUtils.isEmpty(appKey)) {
			// Answered with 600017 without submitting anything to the executor.
			return new CarrierGateway.Answer("600017", "SDK信息未设置", null, null, null);
		}
		Future<CarrierGateway.Answer> future = executor.submit(request);
		try {
			// A negative timeout counts as 0: a request that has not finished at once times out.
			return future.get(Math.max(timeout, 0), TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// cancel(true) interrupts the request if it is still running on the gateway thread.
			future.cancel(true);
			return new CarrierGateway.Answer("600015", "接口超时", null, null, null);
		} catch (Exception e) {
			AuthUtils.logException(e);
			return new CarrierGateway.Answer("600010", "未知异常", null, null, null);
		}
	}
}
