/*
 * Converts between Base64 text and bitmaps, and between platform collections and org.json values,
 * for a bridge layer. Image helpers decode Base64 into bitmaps, either shrinking large ones or
 * scaling by display density, and encode bitmaps as full-quality JPEG Base64. getArg recursively
 * turns HashMap and ArrayList arguments into JSONObject and JSONArray through the private
 * toJsonObject and toJsonArray pair. The callback factories wrap a BridgeCallback in a
 * ResultListener that either serializes a success result with a JsonGenerator into a JSON string
 * or forwards the error text.
 */
package app.bridge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import callback.ResultListener
import java.io.ByteArrayOutputStream
import kotlin.math.sqrt
import model.BaseModel
import model.ListResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Matching compares exact classes, so a LinkedHashMap or other subclass is not converted and
 * passes through as is.
 */
private val mapType = HashMap::class.java
private val listType = ArrayList::class.java

fun decodeBitmap(input: String?): Bitmap? {
    if (input == null) return null

    val bytes = decodeBase64(input)!!
    val options = BitmapFactory.Options().apply {
        // RGB_565 stores two bytes per pixel with no alpha, so the byteCount checked below is half
        // that of ARGB_8888.
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

    // Scale down bitmaps larger than about 5 MB
    val factor = bitmap.byteCount / 5000000.0
    // Each side is divided by the square root of the factor, e.g. 20,000,000 bytes gives factor 4,
    // halving width and height, and 8,000,000 bytes gives 1.6, bringing it to about 5 MB.
    if (bitmap.byteCount > 5000000) {
        bitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / sqrt(factor)).toInt(),
            (bitmap.height / sqrt(factor)).toInt(),
            false
        )
    }
    return bitmap
}

fun decodeDrawable(input: String?, context: Context): BitmapDrawable? {
    if (input == null) return null

    val bytes = decodeBase64(input)!!
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    // Image pixels are treated as dp, so a 100x50 image at density 2.0 becomes 200x100.
    val density = context.resources.displayMetrics.density
    return BitmapDrawable(
        context.resources,
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * density).toInt(),
            (bitmap.height * density).toInt(),
            false
        )
    )
}

fun encodeBitmap(bitmap: Bitmap?): String? {
    if (bitmap == null) return null

    val stream = ByteArrayOutputStream()
    // JPEG keeps no alpha channel, so transparent areas do not survive the round trip.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return encodeBase64(stream.toByteArray())
}

fun encodeBase64(bytes: ByteArray?): String? =
    bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

/**
 * "data:" is matched anywhere in the string, and substringAfter cuts at the first comma, so
 * "data:image/png;base64,AAAA" yields "AAAA".
 */
fun decodeBase64(input: String?): ByteArray? {
    return if (input != null) {
        // Drop a data URI header, keeping only the payload after the comma
        Base64.decode(if (input.contains("data:")) input.substringAfter(',') else input, Base64.NO_WRAP)
    } else {
        null
    }
}

// Nested maps and lists are converted to their JSON counterparts
@Suppress("UNCHECKED_CAST")
fun <T> getArg(args: ArrayList<Any>, index: Int): T {
    // The cast to T is unchecked, so asking for the wrong type fails at the caller's use of the
    // result, not here.
    return when (args[index].javaClass) {
        mapType -> toJsonObject(args[index] as HashMap<String, *>)
        listType -> toJsonArray(args[index] as ArrayList<*>)
        else -> args[index]
    } as T
}

/**
 * Every element must be a JSON object, or getJSONObject throws JSONException; an empty array gives
 * an empty list.
 */
@Throws(JSONException::class)
fun <T> fromJsonArray(jsonArray: JSONArray?, parser: ModelParser<T>): List<T>? {
    if (jsonArray == null) return null
    val result = mutableListOf<T>()
    for (i in 0 until jsonArray.length()) {
        result.add(parser.parse(jsonArray.getJSONObject(i)))
    }
    return result
}

@Throws(JSONException::class)
fun <T> arrayToJson(array: Array<T>?): JSONArray?{
    // Each element is stored at its own index, so the JSON order matches the array.
    return if(array == null) null
    else{
        val jsonArray = JSONArray()
        for(i in array.indices) {
            jsonArray.put(i, array[i])
        }
        return jsonArray
    }
}

fun <T> listToJsonArray(list: List<T>?, generator: JsonGenerator<T>): JSONArray? {
    if (list == null) return null
    val jsonArray = JSONArray()
    // Null items are skipped, so the JSON array can be shorter than the list and later items shift
    // to lower indices.
    list.forEach {
        it?.also { item -> jsonArray.put(generator.toJson(item)) }
    }
    return jsonArray
}

fun toStringArray(array: JSONArray?): Array<String>? {
    return array?.let {
        // Indices arrive in ascending order from zero, so add at index always appends.
        mutableListOf<String>().also { list ->
            forEachJsonArray<String>(it) { index, value -> list.add(index, value) }
        }.toTypedArray()
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> forEachJsonArray(jsonArray: JSONArray, action: (index: Int, currentItem: T) -> Unit) {
    for (i in 0 until jsonArray.length()) {
        action(i, jsonArray.get(i) as T)
    }
}

fun forEachJsonKey(jsonObject: JSONObject, action: (key: String, value: Any?) -> Unit) {
    // Values come from JSONObject.get, so a JSON null reaches the action as JSONObject.NULL, not
    // as Kotlin null.
    jsonObject.keys().forEach { action(it, jsonObject.get(it)) }
}

/**
 * With no generator, success is sent with null instead of a serialized result.
 */
fun <T>jsonArrayCallback(callback: BridgeCallback, generator: JsonGenerator<T>?): ResultListener<List<T>> {
    return object : ResultListener<List<T>>(){
        override fun onSuccess(result: List<T>?) {
            callback.success(generator?.let { listToJsonArray(result, it)?.toString() })
        }

        override fun onError(error: String) {
            callback.error(error)
        }
    }
}

fun <T> jsonObjectCallback(callback: BridgeCallback, generator: JsonGenerator<T>?): ResultListener<T> {
    return object : ResultListener<T>(){
        override fun onSuccess(result: T) {
            callback.success(generator?.toJson(result)?.toString())
        }

        override fun onError(error: String) {
            callback.error(error)
        }
    }
}

/**
 * Only the list inside the wrapped result is serialized; a null result or a null generator sends
 * null.
 */
fun <T: BaseModel>wrappedListCallback(callback: BridgeCallback, generator: JsonGenerator<T>?): ResultListener<ListResult<List<T>, T>> {
    return object : ResultListener<ListResult<List<T>, T>>(){
        override fun onSuccess(result: ListResult<List<T>, T>?) {
            callback.success(generator?.let { listToJsonArray(result?.list(), it)?.toString() })
        }

        override fun onError(error: String) {
            callback.error(error)
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun toJsonArray(array: ArrayList<*>?): JSONArray? {
    return if (array == null) {
        null
    } else {
        val jsonArray = JSONArray()
        for (i in 0 until array.size) {
            // Recursion converts maps nested in lists nested in maps to any depth, and other
            // values are added unchanged.
            jsonArray.put(when (array[i]!!::class.java) {
                mapType -> toJsonObject(array[i] as HashMap<String, *>)
                listType -> toJsonArray(array[i] as ArrayList<*>)
                else -> array[i]
            })
        }
        jsonArray
    }
}

@Suppress("UNCHECKED_CAST")
private fun toJsonObject(map: HashMap<String, *>?): JSONObject? {
    return if (map == null) {
        null
    } else {
        val jsonObject = JSONObject()

        for ((key, rawValue) in map) {
            val value = when(rawValue!!.javaClass){
                mapType -> toJsonObject(rawValue as HashMap<String, *>)
                listType -> toJsonArray(rawValue as ArrayList<*>)
                else -> rawValue
            }

            jsonObject.put(key, value)
        }
        return jsonObject
    }
}

/**
 * Only the raw ArrayList type is checked at runtime, so element types are not verified here.
 */
@Suppress("UNCHECKED_CAST")
fun asArrayList(args: Any) = args as ArrayList<Any>
