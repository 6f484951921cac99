// Stand-in for the participant parts of the meeting backend, on both transports: the room's pinned
// peer (pin and unpin, told to every peer and kept for those who join later), the peers the server
// selects for the active grid (told after each join), the grid pages of the room node, a peer's
// info and a peer's leave on the socket service (told to the other peers).
package meetingserver

import app.meeting.signaling.GlobalPeerPinningBroadcastResponse
import app.meeting.signaling.GlobalPeerPinningRequest
import app.meeting.signaling.PeerLeaveBroadcastResponse
import app.meeting.signaling.PeerLeaveResponse
import app.meeting.signaling.SelectedPeersResponse
import app.room.GetPeerInfoRequest
import app.room.PeerInfoResponse
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import socketservice.SocketEventCodes

/** The grid page size of the room node's pages (the default preset's max video streams). */
const val PAGE_SIZE = 6

/** Registers the participant handlers of [this] server on the socket service and the room node. */
internal fun MeetingServer.registerParticipantHandlers() {
    socketHandlers[SocketEventCodes.GET_PEER_INFO] = {
        val peerId = GetPeerInfoRequest.ADAPTER.decode(payload).peerId
        PeerInfoResponse.ADAPTER.encode(PeerInfoResponse(room.peers[peerId]?.info))
    }
    socketHandlers[SocketEventCodes.GLOBAL_PIN_PEER] = {
        // An empty id unpins; everyone, the pinning peer included, hears the room's new pin.
        val peerId = GlobalPeerPinningRequest.ADAPTER.decode(payload).participant_id
        room.pinnedPeerId = peerId.ifEmpty { null }
        val pinned = GlobalPeerPinningBroadcastResponse.ADAPTER.encode(GlobalPeerPinningBroadcastResponse(peerId))
        broadcast(SocketEventCodes.GLOBAL_PEER_PIN_BROADCAST, pinned, room.peers.values)
        null
    }
    socketHandlers[SocketEventCodes.LEAVE_ROOM] = {
        room.peers.remove(peer.peerId, peer)
        broadcast(SocketEventCodes.PEER_LEAVE_BROADCAST, PeerLeaveBroadcastResponse.ADAPTER.encode(PeerLeaveBroadcastResponse(peer.peerId)))
        PeerLeaveResponse.ADAPTER.encode(PeerLeaveResponse(true))
    }
    // After a peer's join completes, each other peer hears the others it should show, in join order
    // (the joining peer has them in the join's reply).
    val completeJoin = socketHandlers.getValue(SocketEventCodes.SELF_JOIN_COMPLETE)
    socketHandlers[SocketEventCodes.SELF_JOIN_COMPLETE] = {
        completeJoin().also {
            for (to in room.peers.values.filter { it !== peer }) {
                val others = room.peers.keys.filter { it != to.peerId }.take(PAGE_SIZE)
                to.send(SocketEventCodes.SELECTED_PEER, "", SelectedPeersResponse.ADAPTER.encode(SelectedPeersResponse(others)))
            }
        }
    }

    roomNode.actions["pin-participant"] = { r ->
        val peerId = r.payload?.jsonObject?.get("id")?.jsonPrimitive?.contentOrNull
        r.room.pinnedPeerId = peerId
        r.server.push(r.room, null, RoomNodeServer.envelope("web-socket-peer-pinned", buildJsonObject { put("peerId", peerId?.let(::JsonPrimitive) ?: JsonNull) }))
    }
    roomNode.actions["get-page"] = { r ->
        // Page 0 is the active grid, pages 1.. go through the other joined peers, PAGE_SIZE each.
        val page = r.payload?.jsonObject?.get("pageNum")?.jsonPrimitive?.intOrNull ?: 0
        val others = r.room.peers.values.filter { it.joined && it !== r.peer }.map { it.id }
        val ids = if (page == 0) others.take(PAGE_SIZE) else others.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        RoomNodeServer.envelope("composite-get-page", buildJsonObject { put("peerIds", buildJsonArray { ids.forEach { add(JsonPrimitive(it)) } }) })
    }
    val joinRoom = roomNode.actions.getValue("join-room")
    roomNode.actions["join-room"] = { r ->
        joinRoom(r).also {
            for (to in r.room.peers.values.filter { it.joined }) {
                val others = r.room.peers.values.filter { it.joined && it !== to }.map { it.id }.take(PAGE_SIZE)
                val selected = RoomNodeServer.envelope("web-socket-selected-peers", buildJsonObject { put("peerIds", buildJsonArray { others.forEach { add(JsonPrimitive(it)) } }) })
                to.client.sendEvent(RoomNodeServer.PUSH, selected.toString())
            }
        }
    }
}
