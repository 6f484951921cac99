package app.window.filter

import android.app.Activity
import android.content.res.Configuration

import androidx.core.util.Consumer
import androidx.window.layout.adapter.sidecar.SidecarCompat

// Pushes the activity's current layout info to the callback whenever its configuration changes.
class SidecarConfigListener(
  private val compat: SidecarCompat,
  private val activity: Activity
) : Consumer<Configuration> {
  override fun accept(configuration: Configuration) {
    // When e is null nothing happens, and g(activity) is not evaluated at all.
    compat.e?.a(activity, compat.g(activity))
  }
}
