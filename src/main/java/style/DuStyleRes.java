package style;

import com.zhoubianderen.zbapp.R;

/**
 * Style resources of the auth page.
 */
public class DuStyleRes {

	/** Full-screen theme of DuActivity, without an action bar. */
	public static final int AUTH_THEME = R.style.AuthSdkTheme;
}
