// Stand-in for the meeting backend's stage, waiting room, host controls, active tab and room stage
// info, on both transports. What a peer may do comes from its participant's preset (Sessions): a
// host accepts stage and waiting-room requests, kicks, mutes; a peer whose preset says ON_ACCEPT
// waits in the waiting room until a host accepts or rejects it. Each change is told to the peers it
// concerns: the peer itself, the hosts, or everyone in the room.
package meetingserver

import app.meeting.signaling.HostMediaControlForAllPeerRequest
import app.meeting.signaling.HostMediaControlForAllPeerResponse
import app.meeting.signaling.HostMediaControlForPeerRequest
import app.meeting.signaling.HostMediaControlForPeerResponse
import app.meeting.signaling.KickAllPeersResponse
import app.meeting.signaling.KickPeerRequest
import app.meeting.signaling.KickPeerResponse
import app.meeting.signaling.PeerJoinRequest
import app.meeting.signaling.PeerLeaveBroadcastResponse
import app.meeting.signaling.PeerProducerToggleBroadcastResponse
import app.room.AcceptWaitingRoomRequests
import app.room.BroadcastMessage
import app.room.DenyWaitingRoomRequests
import app.room.GetRoomStageStateResponse
import app.room.GetWaitingRoomRequests
import app.room.PeerInfoResponse
import app.room.PeerStatusUpdate
import app.room.RemoveParticipantsRequest
import app.room.StageType
import app.room.WaitingRoomRequest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import meetingserver.RoomNodeServer.Companion.envelope
import okio.ByteString
import rtc.messages.MediaKind
import socketservice.SocketEventCodes
import stage.DenyStageAccessRequest
import stage.GetStageRequestsResponse
import stage.GrantStageAccessRequest
import stage.LeaveStageRequest
import stage.StageRequest

/** Registers the stage, waiting-room, host and active-tab handlers (after the join handlers, which it wraps). */
internal fun MeetingServer.registerStageHandlers() {
    val socket = SocketStage(this)
    socket.register()
    RoomNodeStage(this).register()
}

/** What a preset lets its participant do, as the stand-in's presets say it. */
private class Rights(val preset: Preset?) {
    val host get() = preset?.host == true
    val stageEnabled get() = preset?.stageEnabled == true
    val stageAccess get() = preset?.stageAccess ?: "NOT_ALLOWED"
    val waits get() = !host && (preset?.waitingRoomType == "ON_ACCEPT" || preset?.waitingRoomType == "ON_PRIVILEGED_USER_ENTRY")
}

private fun MeetingServer.rights(peerId: String) = Rights(sessions.participant(peerId)?.preset)

/** The socket service's part. The state of each room is kept by room id; the handlers run under the server's lock. */
private class SocketStage(private val server: MeetingServer) {
    class State {
        val status = HashMap<String, StageType>()
        val requests = LinkedHashMap<String, StageRequest>()
        val waiting = LinkedHashMap<String, SocketPeer>()
    }

    private val states = HashMap<String, State>()
    private val Room.state get() = states.getOrPut(id) { State() }
    private val SocketPeer.rights get() = server.rights(peerId)
    private fun Room.hosts() = peers.values.filter { it.rights.host }

    fun register() = with(server) {
        val join = socketHandlers.getValue(SocketEventCodes.JOIN_ROOM)
        socketHandlers[SocketEventCodes.JOIN_ROOM] = {
            if (!peer.rights.waits) join() else {
                // The peer waits outside the room: it hears nothing of it until a host lets it in.
                val request = PeerJoinRequest.ADAPTER.decode(payload)
                peer.info = app.room.Peer(peer_id = peer.peerId, user_id = request.userId ?: peer.peerId, display_name = request.displayName ?: "", waitlisted = true)
                room.state.waiting[peer.peerId] = peer
                tellWaitlist(room)
                PeerInfoResponse.ADAPTER.encode(PeerInfoResponse(peer.info))
            }
        }
        val completeJoin = socketHandlers.getValue(SocketEventCodes.SELF_JOIN_COMPLETE)
        socketHandlers[SocketEventCodes.SELF_JOIN_COMPLETE] = { if (room.state.waiting.containsKey(peer.peerId)) null else completeJoin() }
        socketHandlers[SocketEventCodes.GET_WAITING_ROOM_REQUESTS] = { waitlist(room) }
        socketHandlers[SocketEventCodes.ACCEPT_WAITING_ROOM_REQUESTS] = {
            admit(this, AcceptWaitingRoomRequests.ADAPTER.decode(payload).user_ids, accepted = true)
        }
        socketHandlers[SocketEventCodes.DENY_WAITING_ROOM_REQUESTS] = {
            admit(this, DenyWaitingRoomRequests.ADAPTER.decode(payload).userIds, accepted = false)
        }

        socketHandlers[SocketEventCodes.GET_STAGE_REQUESTS] = { stageRequests(room) }
        socketHandlers[SocketEventCodes.GET_ROOM_STAGE_STATE] = {
            fun peersIn(type: StageType) = room.state.status.filterValues { it == type }.keys.toList()
            GetRoomStageStateResponse.ADAPTER.encode(
                GetRoomStageStateResponse(peersIn(StageType.STAGE_TYPE_ON_STAGE), peersIn(StageType.STAGE_TYPE_APPROVED_STAGE), peersIn(StageType.STAGE_TYPE_REQUESTED_STAGE))
            )
        }
        socketHandlers[SocketEventCodes.REQUEST_STAGE_ACCESS] = {
            val rights = peer.rights
            if (rights.stageEnabled && rights.stageAccess != "NOT_ALLOWED" && status(room, peer) == StageType.STAGE_TYPE_OFF_STAGE) {
                room.state.requests[peer.peerId] = StageRequest(peer.info.display_name, peer.info.user_id, peer.peerId, ByteString.EMPTY)
                setStatus(this, peer, StageType.STAGE_TYPE_REQUESTED_STAGE)
            }
            null
        }
        socketHandlers[SocketEventCodes.CANCEL_STAGE_REQUEST] = {
            if (room.state.requests.remove(peer.peerId) != null) setStatus(this, peer, StageType.STAGE_TYPE_OFF_STAGE)
            null
        }
        socketHandlers[SocketEventCodes.GRANT_STAGE_REQUEST] = {
            if (peer.rights.host) for (target in byUserIds(room, GrantStageAccessRequest.ADAPTER.decode(payload).user_ids)) {
                room.state.requests.remove(target.peerId)
                setStatus(this, target, StageType.STAGE_TYPE_APPROVED_STAGE)
                target.send(SocketEventCodes.GRANT_STAGE_REQUEST, "", ByteArray(0))
            }
            null
        }
        socketHandlers[SocketEventCodes.DENY_STAGE_REQUEST] = {
            if (peer.rights.host) for (target in byUserIds(room, DenyStageAccessRequest.ADAPTER.decode(payload).user_ids)) {
                if (room.state.requests.remove(target.peerId) == null) continue
                setStatus(this, target, StageType.STAGE_TYPE_OFF_STAGE)
                target.send(SocketEventCodes.DENY_STAGE_REQUEST, "", ByteArray(0))
            }
            null
        }
        socketHandlers[SocketEventCodes.JOIN_STAGE] = {
            if (status(room, peer) == StageType.STAGE_TYPE_APPROVED_STAGE || peer.rights.stageAccess == "ALLOWED") {
                setStatus(this, peer, StageType.STAGE_TYPE_ON_STAGE)
            }
            null
        }
        socketHandlers[SocketEventCodes.LEAVE_STAGE] = {
            // A peer leaves by naming itself; a host takes others off the stage.
            for (target in byUserIds(room, LeaveStageRequest.ADAPTER.decode(payload).user_ids)) {
                val onStage = status(room, target).let { it == StageType.STAGE_TYPE_ON_STAGE || it == StageType.STAGE_TYPE_APPROVED_STAGE }
                if (onStage && (target === peer || peer.rights.host)) setStatus(this, target, StageType.STAGE_TYPE_OFF_STAGE)
            }
            null
        }

        socketHandlers[SocketEventCodes.HOST_CONTROL_PEER] = {
            val request = HostMediaControlForPeerRequest.ADAPTER.decode(payload)
            val target = room.peers[request.participantId]
            val done = peer.rights.host && target != null
            if (done) pause(this, target!!, request.audio, request.video)
            HostMediaControlForPeerResponse.ADAPTER.encode(HostMediaControlForPeerResponse(if (done) "success" else "failure"))
        }
        socketHandlers[SocketEventCodes.HOST_CONTROL_ALL_PEERS] = {
            val request = HostMediaControlForAllPeerRequest.ADAPTER.decode(payload)
            val done = peer.rights.host
            if (done) room.peers.values.filter { it !== peer }.forEach { pause(this, it, request.audio, request.video) }
            HostMediaControlForAllPeerResponse.ADAPTER.encode(HostMediaControlForAllPeerResponse(if (done) "success" else "failure"))
        }
        // The media-room kick answers with its outcome; the room kick (KICK) then removes the peer.
        socketHandlers[SocketEventCodes.KICK_PEER] = {
            val target = room.peers[KickPeerRequest.ADAPTER.decode(payload).participantId]
            KickPeerResponse.ADAPTER.encode(KickPeerResponse(if (peer.rights.host && target != null) "success" else "failure"))
        }
        socketHandlers[SocketEventCodes.KICK] = {
            if (peer.rights.host) RemoveParticipantsRequest.ADAPTER.decode(payload).peerIds.mapNotNull { room.peers[it] }.forEach { kick(this, it) }
            null
        }
        // Both kick-alls share the code: the first removes everyone else and answers; with no one left there is no answer.
        socketHandlers[SocketEventCodes.KICK_ALL] = {
            val others = room.peers.values.filter { it !== peer }
            if (!peer.rights.host) KickAllPeersResponse.ADAPTER.encode(KickAllPeersResponse("failure"))
            else if (others.isEmpty()) null
            else {
                others.forEach { room.peers.remove(it.peerId, it); it.send(SocketEventCodes.KICK_ALL, "", ByteArray(0)) }
                KickAllPeersResponse.ADAPTER.encode(KickAllPeersResponse("success"))
            }
        }
        // The active tab to one peer (the whole room hears BROADCAST_MESSAGE).
        socketHandlers.putIfAbsent(SocketEventCodes.BROADCAST_TO_PEERS) {
            val message = BroadcastMessage.ADAPTER.decode(payload)
            broadcast(SocketEventCodes.BROADCAST_TO_PEERS, BroadcastMessage.ADAPTER.encode(message), message.peerIds.mapNotNull { room.peers[it] })
            null
        }
    }

    private fun status(room: Room, peer: SocketPeer) = room.state.status[peer.peerId] ?: StageType.STAGE_TYPE_OFF_STAGE

    private fun byUserIds(room: Room, userIds: List<String>) = room.peers.values.filter { it.info.user_id in userIds }

    /**
     * Sets [target]'s stage status. The peer hears each of its statuses, the others only when it
     * comes on or goes off the stage; the hosts hear the requests left.
     */
    private suspend fun setStatus(call: SocketCall, target: SocketPeer, type: StageType) {
        call.room.state.status[target.peerId] = type
        target.info.let { target.info = app.room.Peer(it.peer_id, it.user_id, it.display_name, type, it.customParticipantId, it.presetId, it.displayPictureUrl, it.waitlisted, it.flags) }
        val update = PeerStatusUpdate(target.peerId, target.info.user_id, type)
        val hearers = if (type == StageType.STAGE_TYPE_ON_STAGE || type == StageType.STAGE_TYPE_OFF_STAGE) call.room.peers.values else listOf(target)
        call.broadcast(SocketEventCodes.PEER_STAGE_STATUS_UPDATE, PeerStatusUpdate.ADAPTER.encode(update), hearers)
        call.broadcast(SocketEventCodes.GET_STAGE_REQUESTS, stageRequests(call.room), call.room.hosts())
    }

    private fun stageRequests(room: Room) = GetStageRequestsResponse.ADAPTER.encode(GetStageRequestsResponse(room.state.requests.values.toList()))

    private fun waitlist(room: Room) = GetWaitingRoomRequests.ADAPTER.encode(
        GetWaitingRoomRequests(room.state.waiting.values.map { WaitingRoomRequest(it.peerId, it.info.user_id, it.info.display_name, ByteString.EMPTY) })
    )

    private suspend fun tellWaitlist(room: Room, except: SocketPeer? = null) =
        room.hosts().filter { it !== except }.forEach { it.send(SocketEventCodes.GET_WAITING_ROOM_REQUESTS, "", waitlist(room)) }

    /** A host lets the waiting peers of [userIds] in, or turns them away; each hears its outcome, the other hosts the waitlist left. */
    private suspend fun admit(call: SocketCall, userIds: List<String>, accepted: Boolean): ByteArray? {
        val room = call.room
        if (!call.peer.rights.host) return null
        for (target in room.state.waiting.values.filter { it.info.user_id in userIds }) {
            room.state.waiting.remove(target.peerId)
            if (accepted) {
                target.info = app.room.Peer(peer_id = target.peerId, user_id = target.info.user_id, display_name = target.info.display_name)
                room.peers[target.peerId] = target
            }
            target.send(if (accepted) SocketEventCodes.WAITING_ROOM_REQUEST_ACCEPTED else SocketEventCodes.WAITING_ROOM_REQUEST_REJECTED, "", ByteArray(0))
        }
        tellWaitlist(room, except = call.peer)
        return null
    }

    /** Pauses [target]'s camera or microphone producers; everyone, the target included, hears the toggle. */
    private suspend fun pause(call: SocketCall, target: SocketPeer, audio: Boolean, video: Boolean) {
        val producers = call.room.sfu.producers.values.filter {
            it.peerId == target.peerId && !it.screenShare && !it.paused && ((audio && it.kind == MediaKind.AUDIO) || (video && it.kind == MediaKind.VIDEO))
        }
        for (producer in producers) {
            producer.paused = true
            val toggled = PeerProducerToggleBroadcastResponse(target.peerId, producer.state)
            call.broadcast(SocketEventCodes.PEER_PRODUCER_TOGGLE_BROADCAST, PeerProducerToggleBroadcastResponse.ADAPTER.encode(toggled), call.room.peers.values)
        }
    }

    private suspend fun kick(call: SocketCall, target: SocketPeer) {
        call.room.peers.remove(target.peerId, target)
        target.send(SocketEventCodes.KICK, "", ByteArray(0))
        call.broadcast(SocketEventCodes.PEER_LEAVE_BROADCAST, PeerLeaveBroadcastResponse.ADAPTER.encode(PeerLeaveBroadcastResponse(target.peerId)), call.room.peers.values)
    }
}

/** The room node's part, by room name; the actions run with the room locked. */
private class RoomNodeStage(private val server: MeetingServer) {
    class State {
        val status = HashMap<String, String>()
        val requests = LinkedHashSet<String>()
        val waiting = LinkedHashSet<String>()
        val admitted = HashSet<String>()
    }

    private val states = HashMap<String, State>()
    private val RoomNodeServer.Room.state get() = synchronized(states) { states.getOrPut(name) { State() } }
    private val RoomNodeServer.Peer.rights get() = server.rights(id)
    private fun RoomNodeServer.Room.hosts() = peers.values.filter { it.joined && it.rights.host }
    private fun RoomNodeServer.Request.id() = payload?.jsonObject?.get("id")?.jsonPrimitive?.contentOrNull
    private fun RoomNodeServer.Peer.send(envelope: JsonObject) = client.sendEvent(RoomNodeServer.PUSH, envelope.toString())
    private fun peerId(id: String) = buildJsonObject { put("id", id) }
    private val none = buildJsonObject { }

    fun register() = with(server.roomNode) {
        val join = actions.getValue("join-room")
        actions["join-room"] = { r ->
            val state = r.room.state
            if (r.peer.rights.waits && r.peer.id !in state.admitted) {
                // The peer waits: the hosts hear of it, the peer hears nothing of the room.
                r.peer.displayName = r.payload?.jsonObject?.get("displayName")?.jsonPrimitive?.contentOrNull
                state.waiting += r.peer.id
                r.room.hosts().forEach { it.send(envelope("web-socket-waitlist-peer-added", buildJsonObject { put("id", r.peer.id); put("name", r.peer.displayName ?: "") })) }
                envelope("join-room", buildJsonObject { put("waitlisted", true) })
            } else join(r)?.let { joined ->
                // The joining peer learns its stage status (a meeting without a stage has everyone on it)
                // and, if a host, the pending requests and waiting peers.
                val extra = buildJsonObject {
                    put("stageStatus", state.status[r.peer.id] ?: if (r.peer.rights.stageEnabled) "OFF_STAGE" else "ON_STAGE")
                    if (r.peer.rights.host) {
                        put("requestToJoinPeersList", buildJsonArray { state.requests.forEach { add(request(r.room, it)) } })
                        put("waitlistedPeers", buildJsonArray { state.waiting.forEach { add(buildJsonObject { put("id", it); put("name", r.room.peers[it]?.displayName) }) } })
                    }
                }
                JsonObject(joined + ("payload" to JsonObject((joined["payload"]?.jsonObject ?: none) + extra)))
            }
        }
        actions["accept-waitlist-request"] = { r -> admit(r, accepted = true) }
        actions["reject-waitlist-request"] = { r -> admit(r, accepted = false) }

        actions["request-to-join-stage"] = { r ->
            val state = r.room.state
            if (r.peer.rights.stageEnabled && r.peer.rights.stageAccess != "NOT_ALLOWED" && (state.status[r.peer.id] ?: "OFF_STAGE") == "OFF_STAGE") {
                state.requests += r.peer.id
                state.status[r.peer.id] = "REQUESTED_TO_JOIN_STAGE"
                r.room.hosts().forEach { it.send(envelope("web-socket-request-to-join-stage-peer-added", request(r.room, r.peer.id))) }
            }
            envelope("request-to-join-stage", none)
        }
        actions["withdraw-request-to-join-stage"] = { r ->
            val state = r.room.state
            if (state.requests.remove(r.peer.id)) {
                state.status[r.peer.id] = "OFF_STAGE"
                r.room.hosts().forEach { it.send(envelope("web-socket-request-to-join-stage-peer-withdrawn", peerId(r.peer.id))) }
            }
            envelope("withdraw-request-to-join-stage", none)
        }
        actions["accept-presenting-request"] = { r ->
            if (!r.peer.rights.host) null else {
                val ids = r.payload?.jsonArray?.mapNotNull { it.jsonObject["id"]?.jsonPrimitive?.contentOrNull } ?: emptyList()
                for (id in ids) {
                    val target = r.room.peers[id] ?: continue
                    r.room.state.requests.remove(id)
                    r.room.state.status[id] = "ACCEPTED_TO_JOIN_STAGE"
                    target.send(envelope("web-socket-request-to-join-stage-accepted", none))
                    r.server.push(r.room, target, envelope("web-socket-peer-added-to-stage", peerId(id)))
                }
                envelope("accept-presenting-request", none)
            }
        }
        actions["reject-presenting-request"] = { r ->
            val target = r.id()?.let { r.room.peers[it] }
            if (!r.peer.rights.host || target == null) null else {
                if (r.room.state.requests.remove(target.id)) {
                    r.room.state.status[target.id] = "OFF_STAGE"
                    target.send(envelope("web-socket-request-to-join-stage-rejected", none))
                    r.server.push(r.room, target, envelope("web-socket-peer-rejected-to-join-stage", peerId(target.id)))
                }
                envelope("reject-presenting-request", none)
            }
        }
        actions["start-presenting"] = { r ->
            val state = r.room.state
            if (state.status[r.peer.id] == "ACCEPTED_TO_JOIN_STAGE" || r.peer.rights.stageAccess == "ALLOWED") {
                state.status[r.peer.id] = "ON_STAGE"
                r.peer.send(envelope("web-socket-started-presenting", none))
                r.server.push(r.room, r.peer, envelope("web-socket-peer-started-presenting", peerId(r.peer.id)))
            }
            envelope("start-presenting", none)
        }
        actions["stop-presenting"] = { r ->
            val state = r.room.state
            if (state.status[r.peer.id] == "ON_STAGE" || state.status[r.peer.id] == "ACCEPTED_TO_JOIN_STAGE") {
                state.status[r.peer.id] = "OFF_STAGE"
                r.peer.send(envelope("web-socket-stopped-presenting", none))
                r.server.push(r.room, r.peer, envelope("web-socket-peer-stopped-presenting", peerId(r.peer.id)))
            }
            envelope("stop-presenting", none)
        }
        actions["remove-peer-from-stage"] = { r ->
            val target = r.id()?.let { r.room.peers[it] }
            if (!r.peer.rights.host || target == null) null else {
                val state = r.room.state
                if (state.status[target.id] == "ON_STAGE" || state.status[target.id] == "ACCEPTED_TO_JOIN_STAGE") {
                    state.status[target.id] = "OFF_STAGE"
                    target.send(envelope("web-socket-removed-from-stage", none))
                    r.server.push(r.room, target, envelope("web-socket-peer-removed-from-stage", peerId(target.id)))
                }
                envelope("remove-peer-from-stage", none)
            }
        }

        // Host controls: a refused request gets no ack.
        actions["mute-peer-audio"] = { r ->
            val target = r.id()?.let { r.room.peers[it] }
            if (!r.peer.rights.host || target == null) null else mute(r, listOf(target))
        }
        actions["mute-all-audio"] = { r ->
            if (!r.peer.rights.host) null else mute(r, r.room.peers.values.filter { it.joined && it !== r.peer })
        }
        actions["mute-peer-video"] = { r ->
            val target = r.id()?.let { r.room.peers[it] }
            if (!r.peer.rights.host || target == null) null else closeVideo(r, listOf(target))
        }
        actions["mute-all-video"] = { r ->
            if (!r.peer.rights.host) null else closeVideo(r, r.room.peers.values.filter { it.joined && it !== r.peer })
        }
        actions["kick-peer"] = { r ->
            val target = r.id()?.let { r.room.peers[it] }
            if (!r.peer.rights.host || target == null) null else {
                kick(target)
                envelope("kick-peer", none)
            }
        }
        actions["kick-all"] = { r ->
            if (!r.peer.rights.host) null else {
                r.room.peers.values.filter { it !== r.peer }.forEach(::kick)
                envelope("kick-all", none)
            }
        }
        // The active tab to one peer (the room hears room-message).
        actions.putIfAbsent("peer-message") { r ->
            val target = r.payload?.jsonObject?.get("peerId")?.jsonPrimitive?.contentOrNull?.let { r.room.peers[it] }
            target?.send(envelope("web-socket-peer-message", r.payload))
            envelope("peer-message", none)
        }
    }

    private fun request(room: RoomNodeServer.Room, id: String) = buildJsonObject {
        put("id", id)
        put("name", room.peers[id]?.displayName ?: "")
        put("requestToJoinType", "REQUEST_TO_PRESENT")
    }

    private fun admit(r: RoomNodeServer.Request, accepted: Boolean): JsonObject? {
        val state = r.room.state
        val id = r.id()
        if (!r.peer.rights.host || id == null || !state.waiting.remove(id)) return null
        if (accepted) state.admitted += id
        r.room.peers[id]?.send(envelope(if (accepted) "web-socket-waitlist-accepted" else "web-socket-waitlist-rejected", none))
        // A peer turned away is out of the room: it hears nothing more of it.
        if (!accepted) r.room.peers.remove(id)
        r.room.hosts().filter { it !== r.peer }.forEach { it.send(envelope("web-socket-waitlist-peer-closed", peerId(id))) }
        return envelope(if (accepted) "accept-waitlist-request" else "reject-waitlist-request", none)
    }

    private fun mute(r: RoomNodeServer.Request, targets: List<RoomNodeServer.Peer>): JsonObject {
        for (target in targets) {
            target.audioMuted = true
            r.server.push(r.room, null, envelope("web-socket-peer-muted", buildJsonObject { put("peerId", target.id) }))
        }
        return envelope("mute-peer-audio", none)
    }

    /** Closes the targets' camera producers: the consumers of the others close, the target hears its producer closed. */
    private fun closeVideo(r: RoomNodeServer.Request, targets: List<RoomNodeServer.Peer>): JsonObject {
        val media = server.roomNodeMedia.rooms[r.room.name]
        for (target in targets) {
            val producers = media?.producers?.values?.filter { it.peerId == target.id && it.kind == "video" && !it.closed }.orEmpty()
            for (producer in producers) {
                producer.closed = true
                media!!.producers.remove(producer.id)
                media.consumers.values.filter { it.producerId == producer.id }.toList().forEach { consumer ->
                    media.consumers.remove(consumer.id)
                    r.room.peers[consumer.peerId]?.send(envelope("web-socket-close-consumer", buildJsonObject { put("id", consumer.id) }))
                }
                target.send(envelope("producer-closed", buildJsonObject { put("id", producer.id) }))
            }
        }
        return envelope("mute-peer-video", none)
    }

    /** The kicked peer hears it and is disconnected; the room tells the others it left. */
    private fun kick(target: RoomNodeServer.Peer) {
        target.send(envelope("kick-message", buildJsonObject { put("kickType", "KICKED") }))
        target.client.disconnect()
    }
}
