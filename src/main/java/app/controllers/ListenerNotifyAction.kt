/*
 * Same action as ConnectionListenerNotifier: it invokes connectMediaIfNeeded on the listener
 * passed in.
 */
package app.controllers

import app.events2.ControllerListener

internal object ListenerNotifyAction : (ControllerListener) -> Unit {
    override fun invoke(listener: ControllerListener) = listener.connectMediaIfNeeded()
}
