/*
 * Wraps the String sanitize extension as a reusable one-argument function object.
 */
package wire.runtime

object SanitizeFunction : Function1<String, String> {
  override fun invoke(p1: String): String = p1.sanitize()
}
