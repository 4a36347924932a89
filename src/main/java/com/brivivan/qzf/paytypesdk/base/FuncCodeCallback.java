/*
 * Handles the gateway reply to the trade-info request that cashierPay sends, and picks how the
 * payment continues. A reply whose code is not P00000 goes to the caller as an error; otherwise
 * funcCodeList decides the route. More than one entry, or the single entry 06030003, opens
 * SandWebActivity on the cashier URL. The single entry 02010005 goes straight to wxPay with the
 * first payExtraList entry plus the tokenId. Any other single code is encrypted with the tokenId
 * and posted to the pay endpoint, whose reply PrepayCallback handles. Every failure ends in
 * sdk.onReturnError.
 */
package com.brivivan.qzf.paytypesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivivan.qzf.paytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.paytypesdk.http.HttpCallback;
import com.brivivan.qzf.paytypesdk.http.HttpExecutor;
import com.brivivan.qzf.paytypesdk.http.HttpRequest;
import com.brivivan.qzf.paytypesdk.spinkit.animation.CryptoUtils;
import com.brivivan.qzf.paytypesdk.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收银台-交易详情
 */

public class FuncCodeCallback implements HttpCallback {

    public final PayTypeSdk sdk;
    public final Activity activity;
    public final String url;
    public final String tokenId;

    public FuncCodeCallback(PayTypeSdk sdk, Activity activity, String url, String tokenId) {
        this.sdk = sdk;
        this.activity = activity;
        this.url = url;
        this.tokenId = tokenId;
    }

    @Override
    public void onError(Exception e) {
        LogUtils.lastMessage = "onError:" + e.getMessage();
        Log.i("paytypesdk", LogUtils.lastMessage);
        this.sdk.onReturnError(ErrorEnum.ERR_NET_REQUEST.getCode(), ErrorEnum.ERR_NET_REQUEST.getMsg(), e.getMessage());
    }

    @Override
    public void onFinish(String response) {
        try {
            // A missing code, msg, data or funcCodeList key throws JSONException, which the catch
            // below turns into ERR_DATA.
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (!"P00000".equals(code)) {
                sdk.onReturnError(code, jsonObject.getString("msg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray funcCodeList = data.getJSONArray("funcCodeList");

            if (null == funcCodeList || funcCodeList.length() == 0) {
                sdk.onReturnError(ErrorEnum.ERR_FUNC_CODE_EMPTY.getCode(), ErrorEnum.ERR_FUNC_CODE_EMPTY.getMsg());
                return;
            }

            if (funcCodeList.length() > 1) {
                Intent intent = new Intent(activity, SandWebActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } else {
                final String funcCode = funcCodeList.getString(0);
                if ("02010005".equals(funcCode)) {
                    // Only the first payExtraList entry is used, and tokenId is added to it before
                    // it is handed on as a JSON string.
                    JSONObject payExtra = data.getJSONArray("payExtraList").getJSONObject(0);
                    payExtra.put("tokenId", tokenId);
                    sdk.wxPay(activity, payExtra.toString());
                } else if ("06030003".equals(funcCode)) {
                    Intent intent = new Intent(activity, SandWebActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("tokenId", tokenId);
                    dataMap.put("funcCode", funcCode);
                    // A new key is made for each request; the data map is encrypted under it and
                    // the key itself is sent encrypted alongside, so both must be non-null before
                    // the body is built.
                    String key = CryptoUtils.generateKey();
                    String cipherText = CryptoUtils.encrypt(key, dataMap);
                    if (null == key || null == cipherText) {
                        sdk.onReturnError(ErrorEnum.ERR_DATA_ENCRYPT.getCode(), ErrorEnum.ERR_DATA_ENCRYPT.getMsg());
                        return;
                    }
                    JSONObject body = new JSONObject();
                    body.put("data", cipherText);
                    body.put("key", CryptoUtils.encryptKey(key));

                    // PrepayCallback keeps this object to reach the sdk and activity, and it
                    // receives the funcCode so it can choose the payment route.
                    HttpCallback httpCallback = new PrepayCallback(this, funcCode);
                    HttpExecutor.EXECUTOR.execute(new HttpRequest(PayTypeSdk.gatewayUrl(PayTypeSdk.URL_TRADE_PAY), body.toString(), activity, httpCallback));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sdk.onReturnError(ErrorEnum.ERR_DATA.getCode(), ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
        }
    }

}
