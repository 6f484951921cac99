package waitlist

import socketservice.HiveEvent
import socketservice.MessageListener

/** Passes the socket service's waiting-room accepted and rejected events to the emitter's subscriber. */
internal class IxtarixClient(private val emitter: SubscriptionEmitter<*>) : MessageListener {
    override fun onMessage(event: Int, id: String?, payload: ByteArray?) {
        val subscriber = emitter.subscriber ?: return
        when (event) {
            HiveEvent.WAITING_ROOM_REQUEST_ACCEPTED.code -> subscriber.onWaitingRequestAccepted()
            HiveEvent.WAITING_ROOM_REQUEST_REJECTED.code -> subscriber.onWaitingRequestRejected()
        }
    }
}
