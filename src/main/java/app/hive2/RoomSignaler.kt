/*
 * Declares what the hive path needs from room signalling. It covers a join that may yield no peer
 * and a separate completing step. It also covers broadcasts of typed JSON payloads, either to the
 * whole room or to chosen peer ids, and one registration call that takes every room-broadcast
 * listener at once.
 */
package app.hive2

import app.controllers.MediaRoomTerminationListener
import app.controllers.PeerDiffListener
import app.controllers.PeerJoinedListener
import app.controllers.PeerLeftListener
import app.controllers.PeerPinListener
import app.controllers.ProducerClosedListener
import app.controllers.ProducerCreatedListener
import app.controllers.ProducerToggleListener
import app.controllers.SelectedPeersListener
import app.controllers.SocketBroadcastListener
import app.meeting.signaling.PeerJoinCompleteResponse
import app.room.Peer
import kotlinx.serialization.json.JsonObject

/** The room signalling of the hive path: joining, broadcasts, and the listeners of the room's broadcasts. */
internal interface RoomSignaler {
    /**
     * A null return means the join produced no peer, so callers must check it before using the
     * result.
     */
    suspend fun joinRoom(roomUuid: String, displayName: String, prejoined: Boolean): Peer?

    suspend fun completeJoinRoom(): PeerJoinCompleteResponse?

    suspend fun broadcastMessage(type: String, payload: JsonObject)

    suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, payload: JsonObject)

    /**
     * All ten listeners are required and non-null, so an implementer receives the full set in this
     * one call.
     */
    fun registerHandlers(
        peerJoinedListener: PeerJoinedListener,
        producerCreatedListener: ProducerCreatedListener,
        producerToggleListener: ProducerToggleListener,
        selectedPeersListener: SelectedPeersListener,
        peerDiffListener: PeerDiffListener,
        peerLeftListener: PeerLeftListener,
        producerClosedListener: ProducerClosedListener,
        peerPinListener: PeerPinListener,
        socketBroadcastListener: SocketBroadcastListener,
        mediaRoomTerminationListener: MediaRoomTerminationListener,
    )
}
