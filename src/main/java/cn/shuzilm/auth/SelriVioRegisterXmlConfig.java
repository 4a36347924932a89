/*
 * Pairs a layout resource id with an AbstractPnsViewDelegate in two final fields set by the
 * constructor and read through getters. Nothing here checks the id or the delegate for null or
 * validity.
 */
package cn.shuzilm.auth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * A layout to inflate onto the auth page (or its privacy alert) and the delegate told when it is
 * created.
 */
public class SelriVioRegisterXmlConfig {

	private final int layoutResId;
	private final AbstractPnsViewDelegate viewDelegate;

	public SelriVioRegisterXmlConfig(int layoutResId, AbstractPnsViewDelegate viewDelegate) {
		this.layoutResId = layoutResId;
		this.viewDelegate = viewDelegate;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public AbstractPnsViewDelegate getViewDelegate() {
		return viewDelegate;
	}
}
