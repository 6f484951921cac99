package app.realtime

/** No-op callback that ignores its argument. */
internal object NoOpCallback : Function1<Any?, Unit> {
    /**
     * Ignores its argument, null included, and changes no state.
     */
    override fun invoke(p1: Any?) {
    }
}
