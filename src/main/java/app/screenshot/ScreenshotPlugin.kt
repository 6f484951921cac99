/*
 * Connects a Flutter method channel to a screenshot watcher. "initialize" builds a
 * ScreenshotFinder and registers a MediaContentObserver on external images, and "dispose"
 * unregisters that observer. The finder's callback ignores a path equal to the last one sent and
 * otherwise posts a ScreenshotRunnable to the main thread. onAttachedToEngine must run before any
 * call, because initialize reads the application context that it sets.
 */
package app.screenshot

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ScreenshotPlugin : FlutterPlugin, MethodCallHandler {
    private var applicationContext: Context? = null
    private var screenshotFinder: ScreenshotFinder? = null
    /**
     * Holds the path from the previous callback, so repeated reports of the same file are ignored
     * until dispose resets it.
     */
    private var lastSendScreenshotPath: String? = null
    private var mainHandler: Handler? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        // The channel lives in the companion object, so it is shared by every instance in the
        // process and is reachable from other code in the module.
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger, "flutter.moum/screenshot_callback"
        )
        channel!!.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "initialize") {
            mainHandler = Handler(Looper.getMainLooper())
            val finder = ScreenshotFinder(applicationContext!!) { path ->
                if (path != lastSendScreenshotPath) {
                    lastSendScreenshotPath = path
                    mainHandler!!.post(ScreenshotRunnable())
                }
            }
            // Unregisters the observer of any earlier finder, so a second initialize does not
            // leave two observers firing.
            screenshotFinder?.let { old ->
                old.observer?.let { old.context.contentResolver.unregisterContentObserver(it) }
                old.observer = null
            }
            screenshotFinder = finder
            // Watch the shared image collection for changes
            if (finder.observer == null) {
                val contentResolver = finder.context.contentResolver
                val handler = Handler(Looper.getMainLooper())
                val observer = MediaContentObserver(finder, handler)
                contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer
                )
                finder.observer = observer
            }
            result.success("initialize")
        } else if (call.method == "dispose") {
            // Requires a prior initialize, because otherwise the !! throws a NullPointerException.
            val finder = screenshotFinder!!
            val observer = finder.observer
            if (observer != null) {
                finder.context.contentResolver.unregisterContentObserver(observer)
            }
            finder.observer = null
            screenshotFinder = null
            // Clearing the last path lets the same screenshot be reported again after a new
            // initialize.
            lastSendScreenshotPath = null
            result.success("dispose")
        } else {
            result.notImplemented()
        }
    }

    /**
     * Does the same unregistering as dispose without answering a result, and also drops the
     * context and the channel handler so no further calls reach this instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        screenshotFinder?.let { old ->
            old.observer?.let { old.context.contentResolver.unregisterContentObserver(it) }
            old.observer = null
        }
        screenshotFinder = null
        applicationContext = null
        if (channel != null) {
            channel!!.setMethodCallHandler(null)
            channel = null
        }
    }

    companion object {
        internal var channel: MethodChannel? = null
    }
}
