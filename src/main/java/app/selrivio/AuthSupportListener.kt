/*
 * Answers one pending Flutter call with the auth SDK's raw response, sending failure and success
 * text alike through result.success.
 */
package app.selrivio

import cn.shuzilm.auth.SelriVioListener
import io.flutter.plugin.common.MethodChannel

internal class AuthSupportListener(private val result: MethodChannel.Result) : SelriVioListener {
    override fun onTokenFailed(response: String?) {
        result.success(response)
    }

    override fun onTokenSuccess(response: String?) {
        result.success(response)
    }
}
