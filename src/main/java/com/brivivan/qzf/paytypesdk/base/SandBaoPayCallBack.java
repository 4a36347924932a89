/*
 * Turns the pay app's reply into an SDK result. "0000" reports success under the function code of
 * the PrepayCallback it was built with, and any other code goes out as an error together with the
 * app's message.
 */
package com.brivivan.qzf.paytypesdk.base;

/**
 * Result of the pay app launched by sandBaoPay: "0000" is paid, any other code is passed on as
 * the error with the app's message.
 */
public class SandBaoPayCallBack implements PayTypeSdk.OnPayCallBack {

    private static final String RESP_SUCCESS = "0000";

    private final PrepayCallback prepayCallback;

    public SandBaoPayCallBack(PrepayCallback prepayCallback) {
        this.prepayCallback = prepayCallback;
    }

    @Override
    public void onCallBack(String respCode, String payInfo) {
        // The SDK instance is reached through the prepay callback, so the result goes to the same
        // SDK that started this pay.
        PayTypeSdk sdk = prepayCallback.funcCodeCallback.sdk;
        if (RESP_SUCCESS.equals(respCode)) {
            sdk.onReturnSuccess(prepayCallback.funcCode);
        } else {
            sdk.onReturnError(respCode, payInfo);
        }
    }
}
