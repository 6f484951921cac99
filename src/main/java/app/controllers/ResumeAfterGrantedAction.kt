/*
 * Runs the granted action first and only then resumes the waiting coroutine, so the caller always
 * resumes after the action has run.
 */
package app.controllers

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeAfterGrantedAction(
    private val action: () -> Unit,
    private val continuation: Continuation<Unit>
) : () -> Unit {
    override fun invoke() {
        action.invoke()
        continuation.resume(Unit)
    }
}
