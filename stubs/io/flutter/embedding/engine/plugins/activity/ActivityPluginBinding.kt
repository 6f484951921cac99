// Stand-in for the Flutter engine's ActivityPluginBinding, which no Maven registry serves: the
// host's Activity, as the engine hands it to an ActivityAware plug-in.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

class ActivityPluginBinding(val activity: Activity)
