/*
 * Function object that, applied to a listener, calls its connectMediaIfNeeded.
 */
package app.controllers

import app.events2.ControllerListener

internal object ConnectionListenerNotifier : (ControllerListener) -> Unit {
    override fun invoke(listener: ControllerListener) = listener.connectMediaIfNeeded()
}
