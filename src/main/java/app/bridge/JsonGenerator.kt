/*
 * A single-method interface, so a lambda can serve; toJson may return null.
 */
package app.bridge

import org.json.JSONObject

/**
 * Turns a model into its JSON object.
 */
fun interface JsonGenerator<T> {
    fun toJson(item: T): JSONObject?
}
