/*
 * A single-method interface, so a lambda can serve; parse needs a non-null JSONObject.
 */
package app.bridge

import org.json.JSONObject

/**
 * Builds a model from its JSON object.
 */
fun interface ModelParser<T> {
    fun parse(json: JSONObject): T
}
