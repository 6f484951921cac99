/*
 * Connects the shared waitlist logic to the room-node socket. Host decisions on waitlisted peers
 * go out as socket actions, and socket events about other peers and about the local peer's own
 * waitlist status come back in. The init block registers five handlers on the socket service.
 * Handlers that change the peer lists hand their work to the shared coroutine scope, while
 * handlers for the local status update selfParticipant and emit listener callbacks directly. On
 * room join, the waitlisted peers in the join payload are loaded only when the local participant
 * may accept requests.
 */
package app.waitingroom.roomnode

import app.controllers.ParticipantController
import app.core.Result
import app.events2.ControllerListener
import app.events2.EventEmitter
import app.feature.WaitlistPlugin
import app.realtime.RoomNodeSocketService
import app.realtime.WebSocketEventHandler
import host.HostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import outbound.WebSocketJoinRoomModel
import outbound.WebSocketWaitlistedPeer as WebSocketMeetingWaitlistPeer
import participants.LocalPeer
import participants.WaitlistStatus
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.WebSocketWaitlistPeerAdded
import socket.events.inbound.WebSocketWaitlistPeerClosed
import socket.events.Event
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import waitlist.WaitlistController

/**
 * Only roomNode is kept as a property; the other constructor arguments go to the base class and
 * are also read directly by the handlers registered in init.
 */
internal class RoomNodeWaitlistController(
    private val roomNode: RoomNodeSocketService,
    internalEventsEmitter: EventEmitter<ControllerListener>,
    selfParticipant: LocalPeer,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: HostController
) : WaitlistController(internalEventsEmitter, selfParticipant, scope, participantController, hostController) {
    override suspend fun acceptWaitlistedRequestInternal(
        plugin: WaitlistPlugin
    ): Result<Unit, Exception> {
        // Any exception thrown while building or sending the message becomes Result.Failure
        // instead of propagating. Success is returned as soon as sendMessage returns without
        // throwing.
        return try {
            // The payload holds a single key; for example, a plugin id of "abc" is sent as
            // {"id":"abc"}.
            roomNode.sendMessage(
                WebSocketActionType.ACCEPT_WAITLIST_REQUEST,
                JsonObject(
                    hashMapOf(
                        "id" to JsonPrimitive(plugin.id)
                    )
                )
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Same flow as the accept path, with only the action type changed.
     */
    override suspend fun rejectWaitlistedRequestInternal(
        plugin: WaitlistPlugin
    ): Result<Unit, Exception> {
        return try {
            roomNode.sendMessage(
                WebSocketActionType.REJECT_WAITLIST_REQUEST,
                JsonObject(
                    hashMapOf(
                        "id" to JsonPrimitive(plugin.id)
                    )
                )
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        // Without this permission, peers that were already waitlisted at join time are not added
        // from this payload.
        if (permissions.waitingRoom.canAcceptRequests) {
            // runBlocking on the scope's context makes onRoomJoined return only after every
            // addWaitlistedPeer call has finished, one after another in payload order.
            runBlocking(scope.coroutineContext) {
                webSocketJoinRoomModel.waitlistedPeers.forEach { waitlistPeer: WebSocketMeetingWaitlistPeer ->
                    addWaitlistedPeer(
                        id = waitlistPeer.id,
                        name = waitlistPeer.name
                    )
                }
            }
        }
    }

    init {
        roomNode.addMessageEventListener(
            eventName = EventType.WEB_SOCKET_PEER_JOINED,
            eventHandler = object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    // The cast throws ClassCastException if the payload is of any other type.
                    val peer = event.payload as WebSocketMeetingPeerUser
                    // Launching lets the handler return without waiting for the join to be
                    // recorded.
                    scope.launch {
                        addJoinedPeer(id = peer.id)
                    }
                }
            }
        )

        roomNode.addMessageEventListener(
            eventName = EventType.WEB_SOCKET_WAITLIST_PEER_ADDED,
            eventHandler = object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    val peer = event.payload as WebSocketWaitlistPeerAdded
                    scope.launch {
                        addWaitlistedPeer(
                            id = peer.id,
                            name = peer.name
                        )
                    }
                }
            }
        )

        roomNode.addMessageEventListener(
            eventName = EventType.WEB_SOCKET_WAITLIST_PEER_CLOSED,
            eventHandler = object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    val peer = event.payload as WebSocketWaitlistPeerClosed
                    // The peer is removed by id alone; no name or status is checked.
                    scope.launch{ removeWaitlistedPeer(id = peer.id) }
                }
            }
        )

        roomNode.addMessageEventListener(
            eventName = EventType.WEB_SOCKET_WAITLIST_REJECTED,
            eventHandler = object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    // The status is set before emitting, so listeners that read selfParticipant
                    // already see REJECTED.
                    selfParticipant.waitlistStatus = WaitlistStatus.REJECTED
                    internalEventsEmitter.emitEvent { it.onWaitlistRejected() }
                }
            }
        )

        roomNode.addMessageEventListener(
            eventName = EventType.WEB_SOCKET_WAITLIST_ACCEPTED,
            eventHandler = object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    selfParticipant.waitlistStatus = WaitlistStatus.ACCEPTED
                    internalEventsEmitter.emitEvent { it.onWaitlistAccepted() }
                    // Acceptance produces two callbacks in a fixed order: accepted first, then
                    // permission to join the room.
                    internalEventsEmitter.emitEvent { it.onJoinRoomAllowed() }
                }
            }
        )
    }
}

/** The waitlist's registrations name the event and handler `eventName` and `eventHandler`. */
private fun RoomNodeSocketService.addMessageEventListener(eventName: EventType, eventHandler: WebSocketEventHandler) =
    addMessageEventListener(eventName, eventHandler)
