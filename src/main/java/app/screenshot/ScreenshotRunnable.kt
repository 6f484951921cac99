package app.screenshot

/** Tells the Dart side, on the plug-in's channel, that a screenshot was taken. */
class ScreenshotRunnable : Runnable {
    override fun run() {
        ScreenshotPlugin.channel?.invokeMethod("onCallback", null)
    }
}
