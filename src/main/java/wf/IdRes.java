/*
 * Two int constants; the private constructor allows only static use, as the tests do with webView.
 */
package wf;

import com.zhoubianderen.zbapp.R;

/**
 * View ids of the pay SDK's screens.
 */
public final class IdRes {
    public static final int closeButton = R.id.closeButton;
    public static final int webView = R.id.webView;

    private IdRes() {
    }
}
