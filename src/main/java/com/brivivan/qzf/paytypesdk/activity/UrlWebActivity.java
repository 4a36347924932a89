/*
 * Shows a payment page in a WebView, loading the URL from the "url" extra and watching navigation
 * for two custom schemes that end the page. A "sandh5payres" link reports a finish through the
 * SDK's single-use callback and closes the screen. A "sandcashiers" link, or any URL containing
 * about:blank, just closes it, and every other URL loads normally. The WebView is torn down in
 * onDestroy and resumed in onResume; both are guarded because webView stays null when the activity
 * exits early.
 */
package com.brivivan.qzf.paytypesdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.brivivan.qzf.paytypesdk.base.PayListenerHolder;
import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;

import wf.IdRes;
import wf.LayoutRes;

public class UrlWebActivity extends Activity {

    public WebView webView;

    public PayListenerHolder listenerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.url_web);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no URL to load, so the activity closes before webView is
        // assigned, and onResume and onDestroy depend on their null checks for this path.
        if (null == extras) {
            finish();
            return;
        }
        listenerHolder = new PayListenerHolder();
        // Each activity gets a new OrderPayListener bound to the singleton SDK, which is the type
        // the cast in shouldOverrideUrlLoading expects.
        listenerHolder.payResultListener = PayTypeSdk.getInstance().getOrderPayListener();

        ImageButton closeButton = findViewById(IdRes.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = extras.getString("url");
        webView = findViewById(IdRes.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("sandh5payres".equals(uri.getScheme())) {
                    PayListenerHolder.PayResultListener listener = listenerHolder.payResultListener;
                    if (null != listener) {
                        PayTypeSdk.OrderPayListener payListener = (PayTypeSdk.OrderPayListener) listener;
                        // onReturnFinish hands this code to the caller's CallBack and then clears
                        // it, so any later result for the same payment is dropped.
                        payListener.sdk.onReturnFinish("05030001");
                    }
                } else if ("sandcashiers".equals(uri.getScheme()) || url.contains("about:blank")) {
                    // 收银台回跳或空白页：直接关闭页面
                } else {
                    return false;
                }
                finish();
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            webView.clearHistory();
            webView.setWebViewClient(null);
            webView.removeAllViews();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // resumeTimers acts on the JavaScript timers of every WebView in the process, not only
            // this one.
            webView.resumeTimers();
            webView.onResume();
        }
    }
}
