/*
 * Reacts to the server's decision on this peer's own waiting-room request. It sets the local
 * peer's waitlist status and emits the matching controller events. Then it unsubscribes itself,
 * which also removes the emitter's socket listeners.
 */
package waitlist

import app.events2.ControllerListener
import app.events2.EventEmitter
import app.observability.SdkLogger
import participants.LocalPeer
import participants.WaitlistStatus

internal class WaitlistRequestListener(
    private val participant: LocalPeer,
    private val eventsEmitter: EventEmitter<ControllerListener>,
    private val controller: HiveWaitlistController,
) : SubscriptionEmitter.Subscriber {

    override fun onWaitingRequestAccepted() {
        SdkLogger.instance.logInfo("WaitlistController::onWaitingRequestAccepted::")
        participant.waitlistStatus = WaitlistStatus.ACCEPTED
        eventsEmitter.emitEvent { it.onWaitlistAccepted() }
        // onWaitlistAccepted is emitted before onJoinRoomAllowed, so listeners learn the status
        // before being told they may join.
        eventsEmitter.emitEvent { it.onJoinRoomAllowed() }
        controller.x.unsubscribe(this)
    }

    /**
     * A rejection keeps this peer out of the room; it unsubscribes like the accepted path.
     */
    override fun onWaitingRequestRejected() {
        SdkLogger.instance.logInfo("WaitlistController::onWaitingRequestRejected::")
        participant.waitlistStatus = WaitlistStatus.REJECTED
        eventsEmitter.emitEvent { it.onWaitlistRejected() }
        controller.x.unsubscribe(this)
    }
}
