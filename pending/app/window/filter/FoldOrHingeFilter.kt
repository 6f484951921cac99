/*
 * Accepts a sidecar display feature only when its type code is 1 or 2.
 */
package app.window.filter

import androidx.window.sidecar.SidecarDisplayFeature

object FoldOrHingeFilter : Function1<SidecarDisplayFeature, Boolean> {
  override fun invoke(feature: SidecarDisplayFeature): Boolean {
    return feature.type == 1 || feature.type == 2
  }
}
