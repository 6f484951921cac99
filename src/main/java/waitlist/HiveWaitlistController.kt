/*
 * Keeps the host's waitlistedPlugins in step with the server's waiting room and forwards accept or
 * reject decisions by user id. The init block collects the handler's host events in the given
 * scope, applying full snapshots as a diff and peer-join broadcasts as removals, and it subscribes
 * a WaitlistRequestListener for this peer's own request. When a room is joined and the local peer
 * may accept requests, the list is cleared and fetched again.
 */
package waitlist

import app.controllers.ParticipantController
import app.core.Result
import app.events2.ControllerListener
import app.events2.EventEmitter
import app.feature.WaitlistPlugin
import app.observability.SdkLogger
import host.HostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import outbound.WebSocketJoinRoomModel
import participants.LocalPeer

internal class HiveWaitlistController(
    w: DefaultWaitlistHostSocketHandler,
    x: WaitlistSubscriptionEmitter,
    internalEventsEmitter: EventEmitter<ControllerListener>,
    selfParticipant: LocalPeer,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: HostController,
) : WaitlistController(
    internalEventsEmitter,
    selfParticipant,
    scope,
    participantController,
    hostController
) {
    private val w: WaitlistHostHandler = w
    val x: SubscriptionEmitter<WaitlistRequestListener> = x

    init {
        val waitlistRequestListener = WaitlistRequestListener(selfParticipant, internalEventsEmitter, this)
        // Collection lasts as long as scope does, and events are handled one at a time in arrival
        // order.
        w.hostEvents()
            .onEach { event ->
                when (event) {
                    is WaitlistEvent.WaitlistUpdated -> syncWaitlist(event.waitlist)
                    is WaitlistEvent.PeerJoinedMeeting -> removeFromWaitlist(event.peerId)
                }
            }
            .launchIn(scope)

        x.subscribe(waitlistRequestListener)
    }

    override suspend fun acceptWaitlistedRequestInternal(participant: WaitlistPlugin): Result<Unit, Exception> {
        return w.acceptWaitlistedParticipant(listOf(participant.userId))
    }

    override suspend fun rejectWaitlistedRequestInternal(participant: WaitlistPlugin): Result<Unit, Exception> {
        return w.rejectWaitlistedParticipant(listOf(participant.userId))
    }



    /**
     * Diffs by userId, where duplicate userIds keep the last entry: local {a, b} against server
     * {b, c} removes a, adds c and leaves b untouched.
     */
    private fun syncWaitlist(waitlist: List<WaitlistedParticipant>) {
        val waitlistedPluginsMap = waitlistedPlugins.associateBy { plugin -> plugin.userId }

        val waitlistMap = waitlist.associateBy { participant -> participant.userId }

        waitlistedPluginsMap.values.filter { plugin -> !waitlistMap.containsKey(plugin.userId) }.forEach { plugin -> removeFromWaitlist(plugin.id) }
        waitlistMap.values.filter { participant -> !waitlistedPluginsMap.containsKey(participant.userId) }.forEach { participant -> addToWaitlist(participant.peerId, participant.userId, participant.displayName) }
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        if (selfParticipant.permissions.waitingRoom.canAcceptRequests) {
            scope.launch {
                // Clearing first makes the sync add every fetched participant; if the fetch
                // throws, the list stays empty until the next WaitlistUpdated event.
                waitlistedPlugins.clear()

                try {
                    val waitlist = w.getWaitlistedParticipants()

                    syncWaitlist(waitlist)
                } catch (exception: Exception) {
                    SdkLogger.instance.logException("WaitlistController::onRoomJoined::failed to get waitlisted participants", exception)
                }
            }
        }
    }
}
