/*
 * One-method callback whose implementations receive each tap's code, a Context and the optional
 * value.
 */
package cn.shuzilm.auth;

import android.content.Context;

/**
 * Told of the auth page's taps by code (700000 to 700010); value is null or a small JSON text.
 */
public interface SelriVioUIClickListener {

	void onClick(String code, Context context, String value);
}
