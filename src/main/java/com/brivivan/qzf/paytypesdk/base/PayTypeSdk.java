/*
 * Singleton entry point that starts a cashier payment and routes its outcome back to the caller.
 * cashierPay stores the caller's CallBack, encrypts the tokenId taken from the cashier URL and
 * posts it to the trade-info endpoint. FuncCodeCallback and PrepayCallback then choose one of the
 * launch methods, which start an activity from an intent URI or call StartPay by reflection. The
 * stored CallBack is the shared state: each onReturn method fires it at most once and then clears
 * it, so only the first outcome of a payment reaches the caller.
 */
package com.brivivan.qzf.paytypesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivivan.cashier.StartPay;
import com.brivivan.qzf.paytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.paytypesdk.http.HttpCallback;
import com.brivivan.qzf.paytypesdk.http.HttpExecutor;
import com.brivivan.qzf.paytypesdk.http.HttpRequest;
import com.brivivan.qzf.paytypesdk.spinkit.animation.CryptoUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class PayTypeSdk {

    /**
     * Passed to StartPay.startSandBaoPay, which reports a response code and pay info through it.
     */
    public interface OnPayCallBack {
        void onCallBack(String respCode, String payInfo);
    }

    /**
     * Time of the last accepted cashierPay call, used to drop calls that arrive within a second of
     * it.
     */
    private long lastCallTime = 0L;

    /**
     * Holder class, so INSTANCE is created when SdkHolder is first loaded, which getInstance
     * triggers.
     */
    public static class SdkHolder {
        public static PayTypeSdk INSTANCE = new PayTypeSdk();
    }

    private PayTypeSdk() {
    }

    private static final String SDK_VERSION = "1.0.0";
    private static final String SDK_DATE = "20230704";

    private static final String BASE_URL = "https://cashapi.paygateway.example/gateway/trade";
    private static final String URL_TRADE_INFO = "/record/info";
    static final String URL_TRADE_PAY = "/pay";
    /** System property that points the SDK at another gateway address than BASE_URL. */
    public static final String GATEWAY_URL_PROPERTY = "paytypesdk.gateway.url";

    private static final String TAG = "PayTypeSdk";

    public static PayTypeSdk getInstance() {
        return SdkHolder.INSTANCE;
    }


    private CallBack callBack;


    /**
     * 外部调用的支付方法
     *
     * @param url      收银台返回的tokenId收银台链接
     * @param callBack 返回
     */
    public void cashierPay(Activity activity, String url, final CallBack callBack) {
        // Calls within 1000 ms of the last accepted one return without any callback; e.g. after a
        // call accepted at 5000 ms, a call at 5800 ms is dropped and one at 6000 ms goes through.
        // lastCallTime moves only on accepted calls.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCallTime < 1000L) {
            return;
        }
        lastCallTime = currentTime;
        // A new call replaces any CallBack still pending from an earlier payment.
        this.callBack = callBack;
        try {
            // The tokenId is the text after the last slash, so "a/b/T1" gives "T1"; a URL with no
            // slash is used whole, since lastIndexOf returns -1.
            String tokenId = url.substring(url.lastIndexOf("/") + 1);
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("tokenId", tokenId);
            String key = CryptoUtils.generateKey();
            String cipherText = CryptoUtils.encrypt(key, dataMap);
            if (null == key || null == cipherText) {
                onReturnError(ErrorEnum.ERR_DATA_ENCRYPT.getCode(), ErrorEnum.ERR_DATA_ENCRYPT.getMsg());
                return;
            }
            JSONObject body = new JSONObject();
            body.put("data", cipherText);
            body.put("key", CryptoUtils.encryptKey(key));

            HttpCallback httpCallback = new FuncCodeCallback(this, activity, url, tokenId);
            HttpExecutor.EXECUTOR.execute(new HttpRequest(gatewayUrl(URL_TRADE_INFO), body.toString(), activity, httpCallback));
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ErrorEnum.ERR_DATA.getCode(), ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
        }
    }

    /**
     * When the system property is set it replaces the base address, and the path is appended
     * unchanged; e.g. "host/gw" with "/pay" gives "host/gw/pay".
     */
    static String gatewayUrl(String path) {
        return System.getProperty(GATEWAY_URL_PROPERTY, BASE_URL) + path;
    }

    /**
     * 调用支付宝付款
     */
    final void aliPay(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the parsed intent to implicit matching,
            // and the BROWSABLE category limits it to activities that accept browser links.
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ErrorEnum.ERR_INSTALL_ZFB.getCode(), ErrorEnum.ERR_INSTALL_ZFB.getMsg(), e.getMessage());
        }
    }

    /**
     * 调用银联付款
     */
    final void unionPay(Context context, String url) {
        try {
            // StartPay is built with its no-arg constructor and startUnionPay is called by name;
            // any failure, including one thrown inside the call, reports ERR_FAIL.
            Class<?> startPayClass = StartPay.class;
            Object startPay = startPayClass.newInstance();
            Method method = startPayClass.getMethod("startUnionPay", Context.class, String.class);
            method.invoke(startPay, context, url);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ErrorEnum.ERR_FAIL.getCode(), ErrorEnum.ERR_FAIL.getMsg(), e.getMessage());
        }
    }

    /**
     * 调用微信支付
     */
    final void wxPay(Context context, String url) {
        try {
            Class<?> startPayClass = StartPay.class;
            Object startPay = startPayClass.newInstance();
            Method method = startPayClass.getMethod("startWxPay", Context.class, String.class);
            method.invoke(startPay, context, url);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ErrorEnum.ERR_FAIL.getCode(), ErrorEnum.ERR_FAIL.getMsg(), e.getMessage());
        } finally {
            // The finally block closes a SandWebActivity that started the payment, whether or not
            // the call succeeded.
            if (context instanceof SandWebActivity) {
                ((SandWebActivity) context).finish();
            }
        }
    }

    final void sandBaoPay(Context context, String tn, OnPayCallBack callBack) {
        try {
            Class<?> startPayClass = StartPay.class;
            Object startPay = startPayClass.newInstance();
            Method method = startPayClass.getMethod("startSandBaoPay", Context.class, String.class, OnPayCallBack.class);
            method.invoke(startPay, context, tn, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnError(ErrorEnum.ERR_FAIL.getCode(), ErrorEnum.ERR_FAIL.getMsg(), e.getMessage());
        }
    }

    public final void onReturnSuccess(String url) {
        if (null != callBack) {
            callBack.onSuccess(url);
            this.callBack = null;
        }
    }

    final void onReturnError(String code, String msg) {
        if (null != callBack) {
            callBack.onError(code, msg, "");
            this.callBack = null;
        }
    }

    public final void onReturnError(String code, String msg, String extra) {
        if (null != callBack) {
            callBack.onError(code, msg, extra);
            this.callBack = null;
        }
    }

    public final void onReturnFinish(String url) {
        if (null != callBack) {
            callBack.onFinish(url);
            this.callBack = null;
        }
    }

    /**
     * Returns a new listener on each call, and UrlWebActivity casts it back to reach this SDK.
     */
    public OrderPayListener getOrderPayListener() {
        return new OrderPayListener();
    }

    public class OrderPayListener implements PayListenerHolder.PayResultListener {
        public final PayTypeSdk sdk = PayTypeSdk.this;
    }

}
