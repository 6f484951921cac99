/*
 * Keeps the local peer's stage status and the list of remote peers asking to present in step with
 * a room-node socket, and sends the socket actions that change them. registerEventListeners
 * attaches one handler per socket event; most handlers find the peer in room.joinedParticipants by
 * id, update its stageStatus, edit stagePeers where needed and notify listeners through emitEvent,
 * and remote-peer status handlers also call room.onWaitlistUpdate. onRoomJoined rebuilds
 * stagePeers from the join snapshot. The moderation methods check host permission before sending,
 * while requestAccess, cancelRequestAccess and leave set the local status at once instead of
 * waiting for a socket event.
 */
package app.stage

import app.controllers.ActivePeerMatcher
import app.controllers.ListenerHub
import app.controllers.ParticipantController
import app.controllers.StageStatus
import app.observability.CoreLogger
import app.realtime.RoomNodeSocketService as RoomNodeSocketController
import app.realtime.RoomNodeSocketService
import app.realtime.WebSocketEventHandler
import socket.events.Event
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import host.HostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import participants.LocalPeer
import participants.Participant
import participants.PermissionState
import app.permissions2.SelfPermissions
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.toParticipant
import socket.events.inbound.WebSocketPeerLeftModel
import socket.events.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.events.inbound.WebSocketWebinarStagePeer
import outbound.WebSocketJoinRoomModel

/**
 * Stage controller for rooms whose stage state travels over the room-node socket. Events about the
 * local peer go both to the base class listeners via emitEvent and to uiDispatcher, while events
 * about remote peers go only to emitEvent.
 */
internal class StageRoomNodeController(
    private val self: LocalPeer,
    private val room: ParticipantController,
    private val peerFactory: HostController,
    private val uiDispatcher: ListenerHub,
    private val permissions: SelfPermissions,
    webSocket: RoomNodeSocketController,
    scope: CoroutineScope,
) : StageControllerBase(self, scope) {

    /**
     * Holds the socket under the service's own type name, while the constructor parameter uses the
     * RoomNodeSocketController alias for the same type. The file-level sendMessage and
     * sendMessageAsync extensions, which take a parameter named `action`, are declared on this
     * type.
     */
    private val webSocket: RoomNodeSocketService = webSocket

    /**
     * Remote peers whose requests to join the stage are pending, in arrival order. Entries are
     * added on request events, on PEER_JOINED for peers already requesting, and by onRoomJoined.
     * They are removed when a request is withdrawn, rejected or accepted, or when the peer leaves.
     * The same list object is passed to onStagePeersUpdated each time, so a listener that keeps
     * the reference sees later changes.
     */
    private val stagePeers = ArrayList<Participant>()

    override fun registerEventListeners() {
        CoreLogger.logInfo("DyteStage::using room-node stage")

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::join stage request peer added")

                    val requestingPeer = room.joinedParticipants.firstOrNull {
                        // The cast is unchecked: a payload of another type throws
                        // ClassCastException here, and the same holds for the casts in the
                        // handlers below.
                        it.id == (event.payload as WebSocketWebinarRequestToJoinPeerAdded).id
                    }
                    // A request for a peer not yet in joinedParticipants is dropped, and a
                    // repeated request for a peer already listed is ignored, so listeners see no
                    // duplicate entry. contains compares Participant objects, while the other
                    // handlers match by id.
                    if (requestingPeer == null || stagePeers.contains(requestingPeer)) {
                        return
                    }

                    requestingPeer.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
                    stagePeers.add(requestingPeer)
                    emitEvent { listener -> listener.onRequestPeerAdded(requestingPeer) }
                    emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::join stage request withdrawn")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return

                    peer.stageStatus = StageStatus.OFF_STAGE
                    // removeAll returns true only if an entry was removed, so onStagePeersUpdated
                    // fires only when the list actually changed. The status reset and
                    // onWithdrawnPeer fire for any known peer, whether or not it was listed.
                    val wasRequesting = stagePeers.removeAll { it.id == peer.id }
                    emitEvent { listener -> listener.onWithdrawnPeer(peer) }
                    if (wasRequesting) {
                        emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                    }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_STARTED_PRESENTING,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer started presenting")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return

                    // ON_STAGE is set only on this event, and stagePeers is not touched here.
                    // PEER_ADDED_TO_STAGE marks the peer ACCEPTED_TO_JOIN_STAGE before it gets
                    // here.
                    peer.stageStatus = StageStatus.ON_STAGE
                    emitEvent { listener -> listener.onPeerStageUpdate(peer) }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_STOPPED_PRESENTING,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer stopped presenting")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return
                    // Unpin the peer if it was the pinned one
                    val pinnedPeer = room.joinedParticipants.firstOrNull(ActivePeerMatcher(room))
                    // pinnedPeer is null when no joined participant matches, and the safe call
                    // then yields null, which never equals the peer's id, so nothing is unpinned.
                    if (pinnedPeer?.id == peer.id) {
                        room.onPinPeer(null)
                    }

                    peer.stageStatus = StageStatus.OFF_STAGE
                    emitEvent { listener -> listener.onPeerStoppedPresenting(peer) }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer rejected to join stage")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return

                    peer.stageStatus = StageStatus.OFF_STAGE
                    val wasRequesting = stagePeers.removeAll { it.id == peer.id }
                    emitEvent { listener -> listener.onPeerRejected(peer) }
                    if (wasRequesting) {
                        emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                    }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_REMOVED_FROM_STAGE,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer removed from stage")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return

                    peer.stageStatus = StageStatus.OFF_STAGE
                    // Unpin the peer if it was the pinned one
                    val pinnedPeer = room.joinedParticipants.firstOrNull(ActivePeerMatcher(room))
                    if (pinnedPeer?.id == peer.id) {
                        room.onPinPeer(null)
                    }
                    // stagePeers is left untouched here because acceptance at PEER_ADDED_TO_STAGE
                    // already takes the peer off that list.
                    emitEvent { listener -> listener.onPeerRemovedFromStage(peer) }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_ADDED_TO_STAGE,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer added to stage")

                    val peer = room.joinedParticipants.firstOrNull {
                        it.id == (event.payload as WebSocketWebinarStagePeer).id
                    } ?: return

                    // Acceptance moves the peer to ACCEPTED_TO_JOIN_STAGE and out of the request
                    // list. It reaches ON_STAGE only once PEER_STARTED_PRESENTING arrives for it.
                    peer.stageStatus = StageStatus.ACCEPTED_TO_JOIN_STAGE
                    val wasRequesting = stagePeers.removeAll { it.id == peer.id }
                    emitEvent { listener -> listener.onPeerStageUpdate(peer) }
                    if (wasRequesting) {
                        emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                    }
                    room.onWaitlistUpdate()
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_REJECTED,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::peer join request rejected")

                    // Self handlers change only self.stageStatus and do not call
                    // room.onWaitlistUpdate. The new status goes to this controller's listeners
                    // and to uiDispatcher's.
                    self.stageStatus = StageStatus.REJECTED_TO_JOIN_STAGE
                    emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
                    uiDispatcher.emitEvent { listener ->
                        listener.onStageStatusChanged(self.stageStatus)
                    }
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_LEFT,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logDebug("DyteStage::onMessageEvent::peer left")

                    val payload = event.payload as WebSocketPeerLeftModel
                    // Only peers in the request list matter here. A leaving peer not in stagePeers
                    // makes the handler return early with no events, and its stageStatus is not
                    // changed. Example: stagePeers holds A and B, B leaves, index 1 is removed,
                    // onPeerLeft(B) fires, then onStagePeersUpdated with [A].
                    val peerIndex = stagePeers.indexOfFirst { it.id == payload.id }
                    if (peerIndex == -1) {
                        return
                    }

                    val peer = stagePeers.removeAt(peerIndex)
                    emitEvent { listener -> listener.onPeerLeft(peer) }
                    emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::request accepted for self")

                    self.stageStatus = StageStatus.ACCEPTED_TO_JOIN_STAGE
                    emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
                    uiDispatcher.emitEvent { listener ->
                        listener.onStageStatusChanged(self.stageStatus)
                    }
                    // onAcceptedStage goes only to this controller's listeners, after both status
                    // notifications.
                    emitEvent { listener -> listener.onAcceptedStage() }
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_STARTED_PRESENTING,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::self started presenting")
                    self.stageStatus = StageStatus.ON_STAGE
                    emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
                    uiDispatcher.emitEvent { listener ->
                        listener.onStageStatusChanged(self.stageStatus)
                    }
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_REMOVED_FROM_STAGE,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logInfo("DyteStage::onMessageEvent::self removed from stage")

                    self.stageStatus = StageStatus.OFF_STAGE
                    // Local media are stopped and reset before listeners learn of the OFF_STAGE
                    // status.
                    self.stopMedia()
                    self.resetMedia()
                    // The grid refresh runs in a new coroutine on self.scope and is not awaited.
                    // The status and onStageLeft events below may therefore reach listeners before
                    // refreshGridParticipants finishes.
                    self.scope.launch { removeSelfCleanup(self) }
                    emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
                    uiDispatcher.emitEvent { listener ->
                        listener.onStageStatusChanged(self.stageStatus)
                    }
                    emitEvent { listener -> listener.onStageLeft() }
                }
            },
        )

        webSocket.addMessageEventListener(
            EventType.WEB_SOCKET_PEER_JOINED,
            object : WebSocketEventHandler {
                override suspend fun handle(event: Event) {
                    CoreLogger.logDebug("DyteStage::onMessageEvent::peer joined")

                    val payload = event.payload as WebSocketMeetingPeerUser
                    // The peer is built from the payload with toParticipant rather than looked up
                    // in joinedParticipants. Only a peer whose resulting status is
                    // REQUESTED_TO_JOIN_STAGE is appended, with no check for an existing entry
                    // with the same id.
                    val peer = WebSocketMeetingPeerUser.toParticipant(payload, self, room, peerFactory)
                    if (peer.stageStatus == StageStatus.REQUESTED_TO_JOIN_STAGE) {
                        stagePeers.add(peer)
                        emitEvent { listener -> listener.onRequestPeerAdded(peer) }
                        emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
                    }
                }
            },
        )
    }

    /** The local peer, now off the stage, leaves the room's grid. */
    private suspend fun removeSelfCleanup(self: LocalPeer) {
        CoreLogger.logInfo("DyteStage::removeSelfCleanup::${self.id}")
        // Runs inside the coroutine that the REMOVED_FROM_STAGE handler launches on the local
        // peer's scope.
        room.refreshGridParticipants(false)
    }

    /**
     * Replaces the request list with the join snapshot. Ids in requestToJoinPeersList that match
     * no joined participant are skipped, so a snapshot of three ids with one unknown yields two
     * entries. The update is emitted even when the list ends up empty.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        stagePeers.clear()
        // Peers are collected in a separate list and added with one addAll after their statuses
        // are set.
        val newStagePeers = ArrayList<Participant>()
        webSocketJoinRoomModel.requestToJoinPeersList.forEach { requestingPeer ->
            val peer = room.joinedParticipants.firstOrNull { it.id == requestingPeer.id }
            if (peer != null) {
                peer.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
                newStagePeers.add(peer)
            }
        }
        stagePeers.addAll(newStagePeers)
        emitEvent { listener -> listener.onStagePeersUpdated(stagePeers) }
    }

    override suspend fun grantAccessAll() {
        CoreLogger.logInfo("DyteStage::grantAccessAll::")
        // Only hosts with canAcceptStageRequests may accept. Others get an error log and no
        // message is sent. The same check guards denyAccessAll, denyAccess and kick.
        if (!permissions.host.canAcceptStageRequests) {
            CoreLogger.logError("DyteStage::unauthorized_acceptRequest")
            return
        }

        // One ACCEPT_PRESENTING_REQUEST carries every pending id as an array of objects with an
        // "id" key. With an empty stagePeers the array is empty but still sent. stagePeers is not
        // changed here; entries leave it when PEER_ADDED_TO_STAGE comes back.
        webSocket.sendMessage(
            action = WebSocketActionType.ACCEPT_PRESENTING_REQUEST,
            data = buildJsonArray {
                for (peer in stagePeers) {
                    addJsonObject {
                        put("id", JsonPrimitive(peer.id))
                    }
                }
            },
        )
    }

    override suspend fun grantAccess(peerId: String) {
        CoreLogger.logInfoMessage("DyteStage::grantAccess::$peerId")
        if (!permissions.host.canAcceptStageRequests) {
            CoreLogger.logError("DyteStage::unauthorized_acceptRequest")
            return
        }

        // Uses the same array shape as grantAccessAll with a single element, so single and bulk
        // acceptance share one action format.
        webSocket.sendMessage(
            action = WebSocketActionType.ACCEPT_PRESENTING_REQUEST,
            data = buildJsonArray {
                addJsonObject {
                    put("id", JsonPrimitive(peerId))
                }
            },
        )
    }

    override suspend fun denyAccessAll() {
        CoreLogger.logInfo("DyteStage::denyAccessAll::")
        if (!permissions.host.canAcceptStageRequests) {
            CoreLogger.logError("DyteStage::unauthorized_rejectRequest")
            return
        }

        // Rejection is sent as one REJECT_PRESENTING_REQUEST object per peer rather than as an
        // array. The ids are copied by map first, so stagePeers may change while a send is
        // suspended without disturbing the loop.
        for (peer in stagePeers.map { it.id }) {
            webSocket.sendMessage(
                action = WebSocketActionType.REJECT_PRESENTING_REQUEST,
                data = buildJsonObject {
                    put("id", JsonPrimitive(peer))
                },
            )
        }
    }

    override suspend fun denyAccess(peerId: String) {
        CoreLogger.logInfoMessage("DyteStage::denyAccess::$peerId")
        if (!permissions.host.canAcceptStageRequests) {
            CoreLogger.logError("DyteStage::unauthorized_rejectRequest")
            return
        }

        webSocket.sendMessage(
            action = WebSocketActionType.REJECT_PRESENTING_REQUEST,
            data = buildJsonObject {
                put("id", JsonPrimitive(peerId))
            },
        )
    }

    override suspend fun kick(peerId: String) {
        CoreLogger.logInfoMessage("DyteStage::kick::$peerId")
        // Removing a peer from the stage is gated by the same canAcceptStageRequests permission as
        // accepting requests.
        if (!permissions.host.canAcceptStageRequests) {
            CoreLogger.logError("DyteStage::unauthorized_kick")
            return
        }

        webSocket.sendMessage(
            action = WebSocketActionType.REMOVE_PEER_FROM_STAGE,
            data = buildJsonObject {
                put("id", JsonPrimitive(peerId))
                // The removal carries the type string REQUESTED_BY_MODERATOR alongside the id.
                put("type", JsonPrimitive("REQUESTED_BY_MODERATOR"))
            },
        )
    }

    override suspend fun requestAccess() {
        CoreLogger.logInfo("DyteStage::requestAccess::")
        // The request goes through the non-suspending sendMessageAsync. The local status is then
        // set to REQUESTED_TO_JOIN_STAGE and announced before any reply event arrives.
        webSocket.sendMessageAsync(
            action = WebSocketActionType.REQUEST_TO_JOIN_STAGE,
            data = JsonPrimitive("REQUEST_TO_PRESENT"),
        )
        self.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
        emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
        uiDispatcher.emitEvent { listener ->
            listener.onStageStatusChanged(self.stageStatus)
        }
    }

    override suspend fun cancelRequestAccess() {
        CoreLogger.logInfo("DyteStage::cancelRequestAccess::")
        // Withdrawal sends no data. The status falls back to OFF_STAGE locally once the send
        // returns.
        webSocket.sendMessage(WebSocketActionType.WITHDRAW_REQUEST_TO_JOIN_STAGE, null)
        self.stageStatus = StageStatus.OFF_STAGE
        emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
        uiDispatcher.emitEvent { listener ->
            listener.onStageStatusChanged(self.stageStatus)
        }
    }

    override suspend fun join() {
        CoreLogger.logInfo("DyteStage::join::")
        // Peers with media permission may join directly; others must have been accepted first
        val hasMedia =
            permissions.media.video.permission == PermissionState.ALLOWED ||
                permissions.media.audioPermission == PermissionState.ALLOWED
        // Example: with neither video nor audio ALLOWED and status REQUESTED_TO_JOIN_STAGE, both
        // flags are false and join returns after a log. The same peer passes after
        // REQUEST_TO_JOIN_STAGE_ACCEPTED sets ACCEPTED_TO_JOIN_STAGE.
        val hasSelfStageRank =
            self.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE ||
                self.stageStatus == StageStatus.ON_STAGE

        if (!hasMedia && !hasSelfStageRank) {
            CoreLogger.logInfo("DyteStage::join::not allowed to join stage")
            return
        }

        CoreLogger.logInfo("DyteStage::join::allowed_to_join_stage")
        webSocket.sendMessage(WebSocketActionType.START_PRESENTING, null)
        // join does not change self.stageStatus, so the status emitted here is the one held before
        // the call. An accepted peer emits ACCEPTED_TO_JOIN_STAGE, and the status becomes ON_STAGE
        // only when STARTED_PRESENTING arrives.
        emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
        uiDispatcher.emitEvent { listener ->
            listener.onStageStatusChanged(self.stageStatus)
        }
        emitEvent { listener -> listener.onJoinedStage() }
    }

    override suspend fun leave() {
        CoreLogger.logInfo("DyteStage::leave::")
        // Unlike join, leave sets the status locally before sending, without waiting for a server
        // event. It does not stop or reset local media, which the REMOVED_FROM_STAGE handler does.
        self.stageStatus = StageStatus.OFF_STAGE
        webSocket.sendMessage(WebSocketActionType.STOP_PRESENTING, null)
        emitEvent { listener -> listener.onStageStatusChanged(self.stageStatus) }
        uiDispatcher.emitEvent { listener ->
            listener.onStageStatusChanged(self.stageStatus)
        }
        emitEvent { listener -> listener.onStageLeft() }
    }
}

/** The stage's calls name the action `action`; the service names it `type`. */
private suspend fun RoomNodeSocketService.sendMessage(action: WebSocketActionType, data: JsonElement?) = sendMessage(action, data)

/**
 * Non-suspending counterpart of the extension above. requestAccess calls it with the named
 * `action` argument.
 */
private fun RoomNodeSocketService.sendMessageAsync(action: WebSocketActionType, data: JsonElement?) = sendMessageAsync(action, data)
