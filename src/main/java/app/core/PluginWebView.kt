package app.core

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import app.feature.PluginSession

class PluginWebView(context: Context) : WebView(context) {
    private var plugin: PluginSession? = null

    // Touch listeners are only passed on for plugins with full access.
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        // If no plugin has been set yet, this is null and the listener is dropped.
        val accessControl = plugin?.config?.accessControl
        if (accessControl == "FULL_ACCESS") {
            super.setOnTouchListener(listener)
        }
    }

    fun setPlugin(dytePlugin: PluginSession) {
        this.plugin = dytePlugin
        if (dytePlugin.config?.accessControl == "VIEW_ONLY") {
            // The listener is set through super so that the override's access check cannot block
            // it.
            super.setOnTouchListener(ViewOnlyTouchListener())
        }

    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}

/** Takes every touch, so a view-only plugin's page can't be used. */
internal class ViewOnlyTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = true
}
