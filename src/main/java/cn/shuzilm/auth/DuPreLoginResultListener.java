/*
 * onTokenFailed gets the result JSON plus, as detail, the gateway's bare message.
 */
package cn.shuzilm.auth;

/**
 * Outcome of SelriVioMain.accelerateLoginPage (prefetching the masked number and the operator).
 */
public interface DuPreLoginResultListener {

	void onTokenSuccess(String response);

	void onTokenFailed(String response, String detail);
}
