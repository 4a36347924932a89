/*
 * Shows an HTML pay page, passed as a string in the "data" extra, in a WebView with JavaScript and
 * DOM storage turned on, and checks every navigation the page makes. A sandh5payres: link reports
 * completion to PayTypeSdk with this screen's fixed function code and then closes the screen. A
 * sandcashiers: link or any URL containing about:blank only closes it. Every other URL loads in
 * place, and the WebView is destroyed together with the activity.
 */
package com.brivivan.qzf.paytypesdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;

import wf.IdRes;
import wf.LayoutRes;

/**
 * The quick-pay page handed over as HTML in the "data" extra. As in UrlWebActivity a
 * {@code sandh5payres:} navigation ends the pay (onFinish with this function code), and
 * {@code sandcashiers:}, about:blank or the close button close the page.
 */
public class H5KjWebActivity extends Activity {

    /**
     * The code handed to onReturnFinish; it is fixed here, not taken from the intent.
     */
    private static final String FUNC_CODE = "06030001";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.url_web);
        findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(IdRes.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // This branch is checked first, so the pay result is reported before the shared
                // finish() below closes the screen.
                if ("sandh5payres".equals(uri.getScheme())) {
                    PayTypeSdk.getInstance().onReturnFinish(FUNC_CODE);
                } else if (!"sandcashiers".equals(uri.getScheme()) && !url.contains("about:blank")) {
                    return false;
                }
                finish();
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
    }

    @Override
    public void onDestroy() {
        // The null check and the reset keep destroy() from running twice on the same view.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
