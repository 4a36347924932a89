/*
 * Both methods receive the full JSON string; callers tell results apart by its code field.
 */
package cn.shuzilm.auth;

/**
 * Receives the SDK's results as the JSON that AuthUtils.buildResult makes: the environment check,
 * the login page's results and the SMS token.
 */
public interface SelriVioListener {

	void onTokenSuccess(String response);

	void onTokenFailed(String response);
}
