/*
 * Receives one payment outcome per cashierPay call: success, error, or finish.
 */
package com.brivivan.qzf.paytypesdk.base;

public interface CallBack {
    void onSuccess(String url);

    void onError(String code, String msg, String extra);

    void onFinish(String url);
}
