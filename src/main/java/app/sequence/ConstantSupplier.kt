/*
 * Wraps one value as a function that returns it on every call.
 */
package app.sequence

internal class ConstantSupplier(val value: Any?): () -> Any? {
    override fun invoke(): Any? = value
}
