/*
 * Opens a cashier page from the "url" extra in a WebView with JavaScript and DOM storage turned
 * on, and closes the screen when the page navigates to a sandcashiers: URL or to any URL
 * containing about:blank. No result is reported from here; closing only finishes the activity. The
 * WebView is destroyed with the activity.
 */
package com.brivivan.qzf.paytypesdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wf.IdRes;
import wf.LayoutRes;

/**
 * The cashier page at the "url" extra, where the payer picks how to pay. Like UrlWebActivity it
 * closes on a {@code sandcashiers:} navigation, on about:blank and on its close button.
 */
public class SandWebActivity extends Activity {

    /**
     * Public and nulled in onDestroy, so it is non-null only between onCreate and onDestroy.
     */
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
                if ("sandcashiers".equals(Uri.parse(url).getScheme()) || url.contains("about:blank")) {
                    finish();
                    return true;
                }
                // False hands the URL back to the WebView, which loads it itself.
                return false;
            }
        });
        // A missing extra passes null to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // The guard and the reset keep destroy() from running twice on the same view.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
