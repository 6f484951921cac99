/*
 * Checks that ScreenshotPlugin, driven over its method channel, tells Dart once about each new
 * screenshot between initialize and dispose. It must ignore other images and stop after dispose.
 * Images is a MediaStore provider that returns whatever rows the test adds. imageAdded adds a row,
 * signals a change on the external images URI and runs the main looper so that the plugin's
 * observer handles it. The test plays the Dart side: call invokes plugin methods and records each
 * reply, and the handler on dartChannel records the methods the plugin calls back.
 */
package app.screenshot

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenshotPluginTest {
    /** The shared image collection: one row per image, with its name and folder. */
    class Images : ContentProvider() {
        val rows = mutableListOf<Array<Any>>()

        override fun onCreate() = true

        /**
         * Ignores the projection, selection and order and returns every row in insertion order.
         * Each row must list its values in the same column order as the arrays imageAdded stores.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)).apply {
                rows.forEach { addRow(it) }
            }

        /**
         * Only query is used here; the other operations return empty values.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Registered under MediaStore.AUTHORITY, so queries on MediaStore image URIs reach this
     * provider.
     */
    private val images = Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
    private val messenger = DartMessenger()
    /**
     * Uses the same channel name as the plugin, on the messenger's dart side, so calls pass
     * between this channel and the plugin's.
     */
    private val dartChannel = MethodChannel(messenger.dart, "flutter.moum/screenshot_callback")
    private val received = mutableListOf<String>()

    private fun call(method: String): Any? {
        // Stays "no answer" unless the reply arrives before invokeMethod returns, so the
        // assertions depend on replies coming synchronously.
        var answer: Any? = "no answer"
        dartChannel.invokeMethod(method, null, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = "not implemented" }
        })
        return answer
    }

    private fun imageAdded(name: String, folder: String) {
        images.rows.add(arrayOf(name, folder))
        context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        // Content observers are notified through the main looper, so idle runs them before the
        // test reads received.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun screenshotsReachDartOnceEachUntilDisposed() {
        ScreenshotPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger))
        dartChannel.setMethodCallHandler { call, result -> received.add(call.method); result.success(null) }

        assertEquals("initialize", call("initialize"))
        imageAdded("holiday.jpg", "DCIM/Camera/")
        // A camera photo outside the Screenshots folder sends nothing.
        assertEquals(emptyList<String>(), received)

        imageAdded("Screenshot_1.png", "Pictures/Screenshots/")
        assertEquals(listOf("onCallback"), received)
        // The same screenshot reported again is not sent twice.
        context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onCallback"), received)

        assertEquals("dispose", call("dispose"))
        // With the rows cleared, the next query returns only Screenshot_2. Any callback after
        // dispose would therefore be a new one, not a repeat.
        images.rows.clear()
        imageAdded("Screenshot_2.png", "Pictures/Screenshots/")
        assertEquals(listOf("onCallback"), received)
        // A method the plugin does not handle is answered with notImplemented.
        assertEquals("not implemented", call("unknown"))
    }

    @Test
    fun aSecondInitializeStillEndsWithDispose() {
        ScreenshotPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, messenger))
        dartChannel.setMethodCallHandler { call, result -> received.add(call.method); result.success(null) }

        assertEquals("initialize", call("initialize"))
        // A second initialize must not leave an extra observer running: the single dispose below
        // must stop every callback.
        assertEquals("initialize", call("initialize"))
        assertEquals("dispose", call("dispose"))
        imageAdded("Screenshot_1.png", "Pictures/Screenshots/")
        assertEquals(emptyList<String>(), received)
    }
}
