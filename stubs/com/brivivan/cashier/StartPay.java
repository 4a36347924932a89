// Stand-in for the payment apps' launcher (WeChat Pay, UnionPay, the sand wallet) that the pay SDK
// calls by reflection.
package com.brivivan.cashier;

import android.content.Context;

import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;

/**
 * Billing: it launches nothing and nobody pays. It keeps what it was asked
 * to start in {@link #lastStarted}; the wallet answers "unpaid" through the callback.
 */
public class StartPay {

    /** Code and message the wallet stand-in answers with: not paid. */
    public static final String RESP_UNPAID = "0001";
    public static final String MSG_UNPAID = "unpaid: no payment app";

    /** The last launch asked for, "wx:", "union:" or "sandbao:" followed by its data. */
    public static volatile String lastStarted;

    public void startWxPay(Context context, String data) {
        lastStarted = "wx:" + data;
    }

    public void startUnionPay(Context context, String tn) {
        lastStarted = "union:" + tn;
    }

    public void startSandBaoPay(Context context, String tn, PayTypeSdk.OnPayCallBack callBack) {
        lastStarted = "sandbao:" + tn;
        callBack.onCallBack(RESP_UNPAID, MSG_UNPAID);
    }
}
