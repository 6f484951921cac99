/*
 * Holds an optional enabled flag, which defaults to null.
 */
package unnamed

data class IsEnabledMessage (
  val enabled: Boolean? = null
)
