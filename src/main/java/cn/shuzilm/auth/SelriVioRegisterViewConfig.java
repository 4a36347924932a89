/*
 * Bundles an existing Android View, the rootViewId that picks where it is placed, and the
 * CustomInterface passed with it. All three fields are final, set once in the constructor and only
 * read back through getters.
 */
package cn.shuzilm.auth;

import android.view.View;

import com.mobile.auth.gatewayauth.CustomInterface;

/**
 * A view to place on the auth page: rootViewId 0 body, 1 nav bar, 2 number row (in the privacy
 * alert: 0 content, 1 title, 2 button row).
 */
public class SelriVioRegisterViewConfig {

	private final View view;
	private final int rootViewId;
	private final CustomInterface customInterface;

	public SelriVioRegisterViewConfig(View view, int rootViewId, CustomInterface customInterface) {
		this.view = view;
		this.rootViewId = rootViewId;
		this.customInterface = customInterface;
	}

	public View getView() {
		return view;
	}

	public int getRootViewId() {
		return rootViewId;
	}

	public CustomInterface getCustomInterface() {
		return customInterface;
	}
}
