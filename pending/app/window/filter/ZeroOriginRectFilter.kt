/*
 * Accepts a feature when its rect's left edge or top edge is at zero.
 */
package app.window.filter

import androidx.window.sidecar.SidecarDisplayFeature

object ZeroOriginRectFilter : Function1<SidecarDisplayFeature, Boolean> {
  override fun invoke(feature: SidecarDisplayFeature): Boolean {
    return feature.rect.left == 0 || feature.rect.top == 0
  }
}
