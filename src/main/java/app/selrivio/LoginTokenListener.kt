/*
 * Forwards login token callbacks from the auth SDK to Flutter through NativeBridgePlugin.eventSink
 * rather than a method reply. Each send is posted on SelriVioHandler.mainHandler so it runs on the
 * main thread. Failure and success both arrive as raw strings, and a null eventSink drops the
 * message.
 */
package app.selrivio

import android.util.Log
import cn.shuzilm.auth.SelriVioListener

internal class LoginTokenListener : SelriVioListener {
  override fun onTokenFailed(response: String?) {
    Log.e("SelriVioHandler", "onTokenFailed: $response")
    SelriVioHandler.mainHandler.post {
      sendLoginFailure(response)
    }
  }

  override fun onTokenSuccess(response: String?) {
    Log.e("SelriVioHandler", "onTokenSuccess")
    SelriVioHandler.mainHandler.post {
      sendLoginSuccess(response)
    }
  }

  private fun sendLoginFailure(msg: String?) {
    NativeBridgePlugin.eventSink?.success(msg)
  }

  private fun sendLoginSuccess(token: String?) {
    NativeBridgePlugin.eventSink?.success(token)
  }
}
