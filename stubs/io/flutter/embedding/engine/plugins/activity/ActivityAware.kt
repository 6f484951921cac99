// Stand-in for the Flutter engine's ActivityAware (io.flutter.embedding.engine.plugins.activity),
// which no Maven registry serves: a plug-in that needs the host's Activity is handed it here.
package io.flutter.embedding.engine.plugins.activity

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)

    fun onDetachedFromActivity()

    fun onDetachedFromActivityForConfigChanges()

    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
}
