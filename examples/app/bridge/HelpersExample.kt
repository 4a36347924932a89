/*
 * Feeds each bridge helper a value built in place and prints what comes back, inside a Robolectric
 * test so the Bitmap, drawable and org.json calls run on the Android framework. Each result feeds
 * the next step: the Base64 text from encodeBitmap goes to both decoders, and the one generator
 * writes the parsed cities back and serves both callback wrappers.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.Color
import app.priority.Priority
import model.BaseModel
import model.ListResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Calls the helper libraries on input made here and prints what they give.
 * Run: mvn -q -B test -Dtest=HelpersExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpersExample {
    /**
     * A model with a single field, so the generator and the fromJsonArray lambda have a BaseModel
     * type to convert.
     */
    private class City(val name: String) : BaseModel

    @Test
    fun run() {
        println("higher of LOW and HIGH: " + Priority.getHigherPriority(Priority.LOW, Priority.HIGH))
        println("higher of MEDIUM and MEDIUM: " + Priority.getHigherPriority(Priority.MEDIUM, Priority.MEDIUM))

        // A solid blue 64x48 ARGB_8888 image, so the printed decoded sizes can be checked against
        // the 64x48 that went in.
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val base64 = encodeBitmap(picture)!!
        println("encodeBitmap: ${base64.length} Base64 characters, starting ${base64.take(16)}")
        // The same Base64 goes in here behind a data:image/jpeg;base64, prefix and goes in bare to
        // decodeDrawable below, so both input forms are run.
        val decoded = decodeBitmap("data:image/jpeg;base64,$base64")!!
        println("decodeBitmap: ${decoded.width}x${decoded.height} ${decoded.config}")
        val drawable = decodeDrawable(base64, RuntimeEnvironment.getApplication())!!
        println("decodeDrawable: ${drawable.bitmap.width}x${drawable.bitmap.height}")

        // One argument, a HashMap holding a nested list, which getArg then reads at index 0 as a
        // JSONObject.
        val args = asArrayList(arrayListOf<Any>(hashMapOf("city" to "Hangzhou", "tags" to arrayListOf("a", "b"))))
        println("getArg: " + getArg<JSONObject>(args, 0))
        val generator = JsonGenerator<City> { JSONObject().put("name", it.name) }
        val cities = fromJsonArray(JSONArray("""[{"name":"Suzhou"},{"name":"Ningbo"}]""")) { City(it.getString("name")) }!!
        println("fromJsonArray then listToJsonArray: " + listToJsonArray(cities, generator))
        println("arrayToJson: " + arrayToJson(arrayOf("x", "y")))
        println("toStringArray: " + toStringArray(JSONArray("""["p","q"]"""))!!.joinToString())

        val callback = object : BridgeCallback {
            override fun success(json: String?) = println("callback success: $json")
            override fun error(message: String) = println("callback error: $message")
        }
        // The success path gets both parsed cities in a ListResult and the error path gets a plain
        // message, so each BridgeCallback method is reached.
        wrappedListCallback(callback, generator).onSuccess(ListResult(cities))
        jsonObjectCallback(callback, generator).onError("no network")
    }
}
