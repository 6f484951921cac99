package room

/**
 * [RoomEvent] is used to get various events within the room
 */
sealed interface RoomEvent {
    /**
     * Emitted only when a JOIN_ROOM payload decodes to a peer; undecodable payloads produce no
     * event.
     */
    data class JoinRoom(val peerInfo: RoomPeerInfo) : RoomEvent
}
