// Stand-in for the Flutter engine's platform view registry (io.flutter.plugin.platform), which no
// Maven registry serves. Plug-ins register their factories by view type; [create] is what the
// engine does when Dart shows a view of that type (a test or the example plays it).
package io.flutter.plugin.platform

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class PlatformViewRegistry {
    private val factories = ConcurrentHashMap<String, PlatformViewFactory>()
    private var nextId = 0

    /** False when a factory of [viewTypeId] is already registered. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null

    fun create(viewTypeId: String, context: Context, args: Any?): PlatformView =
        factories.getValue(viewTypeId).create(context, nextId++, args)
}
