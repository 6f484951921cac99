package app.realtime

/** No-op callback that ignores its argument. */
internal object NoOpListener : Function1<Any?, Unit> {
    /**
     * Any argument, including null, is accepted and discarded.
     */
    override fun invoke(param: Any?) {
    }
}
