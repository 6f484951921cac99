package app.realtime

/**
 * Invokes [callback], if there is one, with an empty string.
 */
internal class NullableStringCallback(
    private val callback: ((Any?) -> Unit)?,
) : Function0<Unit> {
    override fun invoke() {
        // Does nothing when no callback was given; never passes null.
        callback?.invoke("")
    }
}
