/*
 * Callback that does nothing, for places that require a Function0.
 */
package app.media

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
