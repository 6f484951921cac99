/*
 * Rejects a feature only when its rect has both zero width and zero height.
 */
package app.window.filter

import androidx.window.sidecar.SidecarDisplayFeature

object NonEmptyRectFilter : Function1<SidecarDisplayFeature, Boolean> {
  override fun invoke(feature: SidecarDisplayFeature): Boolean {
    return !(feature.rect.width() == 0 && feature.rect.height() == 0)
  }
}
