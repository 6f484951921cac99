/*
 * Discards its argument and returns a fresh producer() result on each call.
 */
package app.sequence

internal class IgnoreArgFunction(val producer: () -> Any): (Any) -> Any  {
    override fun invoke(it: Any): Any = producer()
}
