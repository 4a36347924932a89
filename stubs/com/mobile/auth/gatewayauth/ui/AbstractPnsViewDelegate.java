// Stand-in for the carrier login gateway library's AbstractPnsViewDelegate (outside code): told
// when a registered XML layout has been inflated onto the auth page. Only the member the page calls.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

	public abstract void onViewCreated(View view);
}
