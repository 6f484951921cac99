package app.realtime

/** No-op callback that ignores its argument. */
internal object NoOpResultCallback : Function1<Any?, Unit> {
    /**
     * Accepts any argument, including null, and has no side effects.
     */
    override fun invoke(p1: Any?) {
    }
}
