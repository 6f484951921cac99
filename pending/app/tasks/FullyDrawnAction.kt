/*
 * Wraps the activity's reportFullyDrawn call as an invocable action and returns that call's
 * result.
 */
package app.tasks

import app.tasks.j_2

class FullyDrawnAction(val activity: j_2) : te.a_2 {
    override operator fun invoke(): Any {
        return activity.reportFullyDrawn()
    }
}
