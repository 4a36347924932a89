/*
 * Receives the outcome of selriVio_accelerateLoginPage and only logs it; the failure detail is not
 * logged and nothing goes back to Flutter.
 */
package app.selrivio

import android.util.Log
import cn.shuzilm.auth.DuPreLoginResultListener

internal class PreLoginListener : DuPreLoginResultListener {

    override fun onTokenFailed(response: String?, detail: String?) {
        Log.e("SelriVioHandler", "accelerateLoginPage onTokenFailed: $response")
    }

    override fun onTokenSuccess(response: String?) {
        Log.e("SelriVioHandler", "accelerateLoginPage onTokenSuccess: $response")
    }
}
