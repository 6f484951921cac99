/*
 * Carries the optional enable flag passed to toggle; defaults to null.
 */
package unnamed

data class ToggleMessage (
  val enable: Boolean? = null
)
