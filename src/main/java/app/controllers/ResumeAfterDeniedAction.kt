/*
 * Runs an action, then resumes the suspended coroutine, so the caller continues only after the
 * action's effects are in place.
 */
package app.controllers

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeAfterDeniedAction(
    private val action: () -> Unit,
    private val continuation: Continuation<Unit>
) : () -> Unit {
    override fun invoke() {
        action.invoke()
        continuation.resume(Unit)
    }
}
