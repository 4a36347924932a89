/*
 * One int constant; the private constructor allows only static use.
 */
package wf;

import com.zhoubianderen.zbapp.R;

/**
 * Layouts of the pay SDK's screens.
 */
public final class LayoutRes {
    public static final int url_web = R.layout.url_web;

    private LayoutRes() {
    }
}
