/*
 * Attaches the shared socket listener for accepted and rejected waiting-room events while a
 * subscriber is set, and detaches it when that subscriber leaves.
 */
package waitlist

import socketservice.HiveEvent
import socketservice.SocketService
import socketservice.IxtarixSocketService

internal class WaitlistSubscriptionEmitter(socket: IxtarixSocketService) : SubscriptionEmitter<WaitlistRequestListener>() {
    private val socket: SocketService = socket

    private val listener = IxtarixClient(this)
    override fun subscribe(e: WaitlistRequestListener): Boolean {
        // Checked before super.subscribe runs, so the listeners are added only when no subscriber
        // exists yet.
        if (subscriber == null) {
            socket.addListener(HiveEvent.WAITING_ROOM_REQUEST_ACCEPTED.value, listener)
            socket.addListener(HiveEvent.WAITING_ROOM_REQUEST_REJECTED.value, listener)
        }

        return super.subscribe(e)
    }

    override fun unsubscribe(subscriber: Subscriber): Boolean {
        // The listeners are removed only when the argument is the current subscriber; any other
        // argument leaves them registered.
        if (this.subscriber == subscriber) {
            socket.removeListener(HiveEvent.WAITING_ROOM_REQUEST_ACCEPTED.value, listener)
            socket.removeListener(HiveEvent.WAITING_ROOM_REQUEST_REJECTED.value, listener)
        }

        return super.unsubscribe(subscriber)
    }
}
