/*
 * Exercises the bridge helpers under Robolectric with native graphics, so bitmaps are really
 * compressed and decoded. Each test feeds plain values through one group of helpers and checks the
 * converted result. Recorder captures whichever BridgeCallback method a reply reaches.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.Color
import app.priority.Priority
import model.BaseModel
import model.ListResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpersTest {
    private class Item(val name: String) : BaseModel

    private val generator = JsonGenerator<Item> { JSONObject().put("name", it.name) }

    private class Recorder : BridgeCallback {
        /**
         * Starts as a marker value so that a callback that never replies can be told apart from a
         * null success.
         */
        var answer: String? = "unset"
        override fun success(json: String?) { answer = json }
        override fun error(message: String) { answer = "error:$message" }
    }

    /**
     * A solid red ARGB_8888 bitmap of the given size, encoded to text; the !! fails the test if
     * encoding gives null.
     */
    private fun image(width: Int, height: Int) =
        encodeBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })!!

    @Test
    fun higherPriorityWinsAndTieGivesSecond() {
        assertEquals(Priority.HIGH, Priority.getHigherPriority(Priority.HIGH, Priority.LOW))
        assertEquals(Priority.MEDIUM, Priority.getHigherPriority(Priority.LOW, Priority.MEDIUM))
        assertEquals(Priority.LOW, Priority.getHigherPriority(Priority.LOW, Priority.LOW))
    }

    @Test
    fun bitmapsRoundTripThroughJpegBase64() {
        // Decoding accepts both a data-URL prefix and bare base64, as the next decode shows. Small
        // images come back as RGB_565 at full size.
        val small = decodeBitmap("data:image/jpeg;base64," + image(40, 30))!!
        assertEquals(Bitmap.Config.RGB_565, small.config)
        assertEquals(40, small.width)
        // 3200 x 3200 in RGB_565 is 20.48 MB: factor 4.096, each side divided by 2.024
        val large = decodeBitmap(image(3200, 3200))!!
        // 1581 is 3200 / sqrt(4.096) rounded down. 1581 x 1581 x 2 bytes is 4,999,122, just under
        // the 5,000,000 that 20.48 MB divided by 4.096 gives.
        assertEquals(1581, large.width)
        assertNull(decodeBitmap(null))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun drawableIsScaledByDensity() {
        val drawable = decodeDrawable(image(50, 40), RuntimeEnvironment.getApplication())!!
        // xhdpi means density 2, so 50 x 40 pixels become 100 x 80.
        assertEquals(100, drawable.bitmap.width)
        assertEquals(80, drawable.bitmap.height)
    }

    @Test
    fun base64IsOneLineAndDropsDataHeader() {
        val bytes = ByteArray(120) { it.toByte() }
        // 120 bytes give 160 characters, longer than one 76-character MIME line, so a wrapping
        // encoder would have put a newline in.
        val text = encodeBase64(bytes)!!
        assertEquals(false, text.contains('\n'))
        assertEquals(bytes.toList(), decodeBase64("data:application/octet-stream;base64,$text")!!.toList())
    }

    @Test
    fun argsConvertNestedMapsAndLists() {
        val args = asArrayList(arrayListOf<Any>(hashMapOf("a" to arrayListOf(1, hashMapOf("b" to "c"))), arrayListOf("x"), 7))
        // Nested HashMap and ArrayList values come back as JSONObject and JSONArray, while the
        // plain number stays an Int.
        assertEquals("""{"a":[1,{"b":"c"}]}""", getArg<JSONObject>(args, 0).toString())
        assertEquals("""["x"]""", getArg<JSONArray>(args, 1).toString())
        assertEquals(7, getArg<Int>(args, 2))
    }

    @Test
    fun jsonArraysConvertBothWays() {
        val items = fromJsonArray(JSONArray("""[{"name":"a"},{"name":"b"}]""")) { Item(it.getString("name")) }!!
        assertEquals(listOf("a", "b"), items.map { it.name })
        // The converter would throw on null through !!, so getting one element out shows that null
        // items are skipped before it is called.
        assertEquals("""[{"name":"a"}]""", listToJsonArray<Item?>(listOf(Item("a"), null)) { generator.toJson(it!!) }.toString())
        assertEquals("""[1,2]""", arrayToJson(arrayOf(1, 2)).toString())
        assertEquals(listOf("p", "q"), toStringArray(JSONArray("""["p","q"]"""))!!.toList())
        val keys = mutableListOf<String>()
        forEachJsonKey(JSONObject("""{"k":1}""")) { key, value -> keys.add("$key=$value") }
        assertEquals(listOf("k=1"), keys)
    }

    @Test
    fun callbacksReplyJsonTextOrError() {
        val recorder = Recorder()
        jsonArrayCallback(recorder, generator).onSuccess(listOf(Item("a")))
        assertEquals("""[{"name":"a"}]""", recorder.answer)
        jsonObjectCallback(recorder, generator).onSuccess(Item("b"))
        assertEquals("""{"name":"b"}""", recorder.answer)
        wrappedListCallback(recorder, generator).onSuccess(ListResult(listOf(Item("c"))))
        assertEquals("""[{"name":"c"}]""", recorder.answer)
        // A null generator is enough on the error path.
        wrappedListCallback<Item>(recorder, null).onError("offline")
        assertEquals("error:offline", recorder.answer)
    }
}
