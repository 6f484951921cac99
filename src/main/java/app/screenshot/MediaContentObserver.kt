package app.screenshot

import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler

/**
 * Watches the shared image collection. On a change it looks the changed rows up through [finder]
 * (file paths before Android 10, display names from then on, when the path column is gone) and
 * hands each screenshot found to the finder's callback.
 */
class MediaContentObserver(private val finder: ScreenshotFinder, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        if (uri == null) return
        val found = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            finder.queryDisplayNames(uri)
        } else {
            finder.queryDataPaths(uri)
        }
        found.forEach(finder.callback)
    }
}
