package room

/**
 * The room on the socket service: its stage state, its peers' info and the kicks
 * (SocketServiceRoomSocketHandler).
 */
interface HiveService {
    suspend fun getRoomStageState(): RoomStageState?

    suspend fun kick(peerId: String)

    suspend fun getRoomPeersInfo(): List<RoomPeerInfo>

    suspend fun getPeerInfo(peerId: String): RoomPeerInfo?

    suspend fun kickAll()
}

/** The callers' other names of the socket-service room handler. */
typealias RoomSocketHandler = SocketServiceRoomSocketHandler
