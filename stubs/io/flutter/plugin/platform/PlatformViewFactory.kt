// Stand-in for the Flutter engine's platform view factory (io.flutter.plugin.platform), which no
// Maven registry serves: builds a view of its type when Dart asks for one.
package io.flutter.plugin.platform

import android.content.Context

abstract class PlatformViewFactory {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}
