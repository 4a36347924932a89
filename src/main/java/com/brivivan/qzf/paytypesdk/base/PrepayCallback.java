/*
 * Handles the gateway reply to the pay request and launches the payment that its funcCode selects.
 * After the P00000 check, prepayData is read from data and the funcCode is mapped to a payType
 * number. The payType then picks aliPay, unionPay, sandBaoPay, or a web screen (H5KjWebActivity or
 * UrlWebActivity) that is given prepayData. The SDK and activity are reached through the
 * FuncCodeCallback that sent the request.
 */
package com.brivivan.qzf.paytypesdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivivan.qzf.paytypesdk.activity.H5KjWebActivity;
import com.brivivan.qzf.paytypesdk.activity.UrlWebActivity;
import com.brivivan.qzf.paytypesdk.http.HttpCallback;
import com.brivivan.qzf.paytypesdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台-支付下单
 */
public class PrepayCallback implements HttpCallback {

    public final String funcCode;
    public final FuncCodeCallback funcCodeCallback;

    public PrepayCallback(FuncCodeCallback funcCodeCallback, String funcCode) {
        this.funcCodeCallback = funcCodeCallback;
        this.funcCode = funcCode;
    }

    @Override
    public void onError(Exception e) {
        LogUtils.lastMessage = "onError:" + e.getMessage();
        Log.i("paytypesdk", LogUtils.lastMessage);
        funcCodeCallback.sdk.onReturnError(ErrorEnum.ERR_NET_REQUEST.getCode(), ErrorEnum.ERR_NET_REQUEST.getMsg(), e.getMessage());
    }

    @Override
    public void onFinish(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code, msg, data or prepayData key throws JSONException, which is reported
            // below as ERR_DATA.
            String code = jsonObject.getString("code");
            if (!"P00000".equals(code)) {
                funcCodeCallback.sdk.onReturnError(code, jsonObject.getString("msg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            final String prepayData = data.getString("prepayData");
            // payType stays -1 for any funcCode not listed, so it falls to the default case and
            // reports ERR_FUNC_CODE_NOT_SUPPORT.
            int payType = -1;
            switch (funcCode) {
                case "02020004":
                    payType = 0;
                    break;
                case "02020006":
                    payType = 1;
                    break;
                case "02030001":
                    payType = 2;
                    break;
                case "02040001":
                    payType = 3;
                    break;
                case "06030001": {
                    payType = 4;
                    break;
                }
                case "05030001": {
                    payType = 5;
                    break;
                }
            }
            // Starting a route fires no CallBack here, because this class itself calls only
            // onReturnError.
            switch (payType) {
                // payTypes 0 and 1 come from different funcCodes, but both launch aliPay with the
                // same prepayData.
                case 0:
                    funcCodeCallback.sdk.aliPay(funcCodeCallback.activity, prepayData);
                    break;
                case 1: {
                    funcCodeCallback.sdk.aliPay(funcCodeCallback.activity, prepayData);
                    break;
                }
                case 2:
                    funcCodeCallback.sdk.unionPay(funcCodeCallback.activity, prepayData);
                    break;
                case 3: {
                    String tn = prepayData;
                    // A value starting with SAND_TN loses its first eight characters before use,
                    // e.g. "SAND_TN_9001" becomes "9001"; other values pass unchanged.
                    if (prepayData.startsWith("SAND_TN")) {
                        tn = prepayData.substring(8);
                    }
                    // SandBaoPayCallBack, built around this object, is the OnPayCallBack that
                    // startSandBaoPay reports to.
                    funcCodeCallback.sdk.sandBaoPay(funcCodeCallback.activity, tn, new SandBaoPayCallBack(this));
                    break;
                }
                case 4: {
                    Intent intent = new Intent(funcCodeCallback.activity, H5KjWebActivity.class);
                    intent.putExtra("data", prepayData);
                    funcCodeCallback.activity.startActivity(intent);
                    break;
                }
                case 5: {
                    // UrlWebActivity reads the "url" extra and closes at once when it has no
                    // extras, so this key must match.
                    Intent intent = new Intent(funcCodeCallback.activity, UrlWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", prepayData);
                    intent.putExtras(bundle);
                    funcCodeCallback.activity.startActivity(intent);
                    break;
                }
                default:
                    funcCodeCallback.sdk.onReturnError(ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getCode(), ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getMsg());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            funcCodeCallback.sdk.onReturnError(ErrorEnum.ERR_DATA.getCode(), ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
        }
    }

}
