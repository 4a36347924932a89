/*
 * The success callback may carry null JSON text, while an error always carries a non-null message.
 */
package app.bridge

/**
 * Carries a call's answer back across the bridge as JSON text, or an error message.
 */
interface BridgeCallback {
    fun success(json: String?)

    fun error(message: String)
}
