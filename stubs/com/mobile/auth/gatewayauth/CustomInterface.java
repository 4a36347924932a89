// Stand-in for the carrier login gateway library's CustomInterface (outside code): the callback
// the auth page calls when it attaches a registered custom view. Only the member the page calls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

	void onClick(Context context);
}
