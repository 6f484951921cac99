/*
 * Singleton predicate that is true only for a null argument.
 */
package app.sequence

internal object IsNullPredicate: (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean = p1 == null
}
