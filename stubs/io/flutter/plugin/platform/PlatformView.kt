// Stand-in for the Flutter engine's platform view (io.flutter.plugin.platform), which no Maven
// registry serves: an Android view that Dart shows in its widget tree.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View?

    fun dispose()
}
