/*
 * Builds its whole layout in code: a fixed-height title bar holding a back button and the page
 * name, over a WebView that takes the rest of the screen. Colors and the back button's size come
 * from the shared UI config in AuthEventRecorder, so the agreement page matches the auth page's
 * navigation bar. The WebView is kept in a field so onDestroy can release it.
 */
package cn.shuzilm.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows an agreement page: the "url" extra in a WebView under a title bar with the "name" extra,
 * in the "orientation" extra's screen orientation.
 */
public class DuWebViewActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		// Without an orientation extra the activity leaves its orientation unspecified and follows
		// the system.
		setRequestedOrientation(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		// AuthEventRecorder always holds a config, so this works even when no custom UI config was
		// set.
		SelriVioUIConfig config = AuthEventRecorder.getInstance().getUIConfig();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(config.getNavColor());
		ImageButton back = new ImageButton(this);
		back.setImageResource(AuthUtils.getResId(this, "authsdk_return_bg", "drawable"));
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setOnClickListener(v -> finish());
		// The button's width and height are config values in dp converted by dp2px; tapping it
		// finishes only this activity.
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				AuthUtils.dp2px(this, config.getNavReturnImgWidth()), AuthUtils.dp2px(this, config.getNavReturnImgHeight()));
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLp.leftMargin = AuthUtils.dp2px(this, 12);
		titleBar.addView(back, backLp);
		TextView title = new TextView(this);
		title.setText(name);
		title.setTextColor(config.getNavTextColor());
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AuthUtils.DEFAULT_NAV_TEXT_SIZE);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, titleLp);
		// The title bar spans the full width and is 50 dp tall.
		root.addView(titleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AuthUtils.dp2px(this, 50)));

		webView = new WebView(this);
		// Setting a plain WebViewClient keeps the links the page follows inside this WebView
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		// A height of 0 with weight 1 makes the WebView fill the space left below the title bar.
		root.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// With no url the area under the title bar stays blank.
		if (!AuthUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources when the page closes.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
