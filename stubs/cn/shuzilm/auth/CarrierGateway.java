// Stand-in for the carriers' one-tap login gateway (a sign-in service reached over mobile data):
// it works only from this device's SIM state (TelephonyManager: SIM state, SIM operator and name,
// line 1 number, data state; ConnectivityManager for any network) and issues random tokens bound
// to the app key and the number. No fixed numbers, no network calls.
package cn.shuzilm.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

final class CarrierGateway {

	/** A gateway answer: code "0" on success, else a failure code and its reason. */
	static final class Answer {
		final String code;
		final String msg;
		final String maskedNumber;
		final String operatorType;
		final String token;

		Answer(String code, String msg, String maskedNumber, String operatorType, String token) {
			this.code = code;
			this.msg = msg;
			this.maskedNumber = maskedNumber;
			this.operatorType = operatorType;
			this.token = token;
		}

		boolean ok() {
			return "0".equals(code);
		}
	}

	private final Context context;
	private final SecureRandom random = new SecureRandom();

	CarrierGateway(Context context) {
		this.context = context;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** "1" China Mobile, "2" China Unicom, "3" China Telecom, null for other or no SIM operators. */
	String operatorType() {
		TelephonyManager tm = telephony();
		String mccMnc = tm == null ? null : tm.getSimOperator();
		if (mccMnc == null) {
			return null;
		}
		switch (mccMnc) {
			case "46000": case "46002": case "46004": case "46007": case "46008": case "46020":
				return "1";
			case "46001": case "46006": case "46009":
				return "2";
			case "46003": case "46005": case "46011":
				return "3";
			default:
				return null;
		}
	}

	/** CMCC, CUCC or CTCC by the SIM operator; another SIM's operator name; "" without a SIM. */
	String carrierName() {
		String type = operatorType();
		if ("1".equals(type)) return "CMCC";
		if ("2".equals(type)) return "CUCC";
		if ("3".equals(type)) return "CTCC";
		TelephonyManager tm = telephony();
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	/** Whether one-tap login can run: a ready SIM of a known operator and mobile data on. */
	Answer checkEnv() {
		TelephonyManager tm = telephony();
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return new Answer("600007", "未检测到sim卡", null, null, null);
		}
		if (tm.getDataState() != TelephonyManager.DATA_CONNECTED && !mobileNetworkActive()) {
			return new Answer("600008", "蜂窝网络未开启", null, null, null);
		}
		String type = operatorType();
		if (type == null) {
			return new Answer("600009", "无法判断运营商", null, null, null);
		}
		return new Answer("0", "终端支持认证", null, type, null);
	}

	/** The masked number and operator of this SIM. */
	Answer prefetch() {
		Answer env = checkEnv();
		if (!env.ok()) {
			return env;
		}
		String number = lineNumber();
		if (number.length() < 7) {
			return new Answer("600011", "获取手机号失败", null, null, null);
		}
		String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
		return new Answer("0", "预取号成功", masked, env.operatorType, null);
	}

	/** A one-use login token for this SIM's number, issued to the app with this key. */
	Answer loginToken(String appKey) {
		Answer pre = prefetch();
		if (!pre.ok()) {
			return pre;
		}
		return new Answer("0", "获取token成功", pre.maskedNumber, pre.operatorType, token(appKey, lineNumber()));
	}

	/** A token for SMS verification; needs any network (Wi-Fi will do). */
	Answer smsToken(String appKey) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return new Answer("600005", "网络未连接", null, null, null);
		}
		return new Answer("0", "获取token成功", null, null, token(appKey, "sms"));
	}

	private boolean mobileNetworkActive() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private String lineNumber() {
		try {
			String number = telephony().getLine1Number();
			if (number == null) {
				return "";
			}
			number = number.replaceAll("[^0-9]", "");
			// the national number without the country code
			return number.startsWith("86") && number.length() == 13 ? number.substring(2) : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	private String token(String appKey, String subject) {
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update((appKey + ":" + subject + ":").getBytes(StandardCharsets.UTF_8));
			digest.update(nonce);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
