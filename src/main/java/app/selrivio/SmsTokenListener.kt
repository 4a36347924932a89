/*
 * Replies to the pending selriVio_getSmsToken call with the SDK's raw response, using
 * result.success for both failure and success.
 */
package app.selrivio

import cn.shuzilm.auth.SelriVioListener
import io.flutter.plugin.common.MethodChannel

internal class SmsTokenListener(private val result: MethodChannel.Result) : SelriVioListener {
    override fun onTokenFailed(response: String?) {
        result.success(response)
    }

    override fun onTokenSuccess(response: String?) {
        result.success(response)
    }

}
