/*
 * Passes every feature whose type is not 1, and passes a type-1 feature only when its rect has
 * zero width or zero height.
 */
package app.window.filter

import androidx.window.sidecar.SidecarDisplayFeature

object NonFullFoldFilter : Function1<SidecarDisplayFeature, Boolean> {
  override fun invoke(feature: SidecarDisplayFeature): Boolean {
    return !(feature.type == 1 &&
        !(feature.rect.width() == 0 || feature.rect.height() == 0))
  }
}
