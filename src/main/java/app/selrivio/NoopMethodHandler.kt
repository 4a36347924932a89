/*
 * A method handler whose onMethodCall ignores its context, call and result entirely.
 */
package app.selrivio

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object NoopMethodHandler {
    fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
    }
}
