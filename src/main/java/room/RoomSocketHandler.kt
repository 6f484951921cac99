/*
 * Talks to the room server over a socket. Request methods encode an optional payload with a
 * message type's ADAPTER, await a byte reply through requestResponse, and decode it into
 * RoomStageState or RoomPeerInfo values. Kick commands go out through send, and no reply is read.
 * Each read path logs a warning and returns null or an empty list when the reply is missing or
 * fails to decode. roomEvents turns JOIN_ROOM socket messages into a Flow of RoomEvent, sharing
 * parsePeerInfoResponse and PeerInfoMapper with getPeerInfo so both paths map peers the same way.
 */
package room

import app.controllers.StageState
import app.observability.DyteLogger
import app.room.GetPeerInfoRequest
import app.room.GetRoomStageStateResponse
import app.room.Peer
import app.room.PeerInfoResponse
import app.room.RemoveParticipantsRequest
import app.room.RoomPeersInfoResponse
import app.room.StageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import socketservice.HiveEvent
import socketservice.MessageListener
import socketservice.SocketService
import socketservice.IxtarixSocketService

/**
 * [SocketServiceRoomSocketHandler] is used for handling events related to room like fetching peer info, kicking a peer etc.
 */
class SocketServiceRoomSocketHandler(socketService: IxtarixSocketService) : HiveService {

    /**
     * Stored as the SocketService type; only requestResponse, send and listener registration are
     * used from it.
     */
    private val socketService: SocketService = socketService
    private val logger: DyteLogger = DyteLogger.instance

    /**
     * [getRoomStageState] fetches room stage state from the server
     */
    override suspend fun getRoomStageState(): RoomStageState? {
        // The request carries no id and no body; the reply bytes hold three lists of peer ids.
        val response = socketService.requestResponse(
            event = HiveEvent.GET_ROOM_STAGE_STATE.code,
            id = null,
            payload = null,
        )

        // Callers get null both when no reply arrives and when decoding throws; only the logged
        // warning tells the two apart.
        if (response != null) {
            return try {
                val decoded = GetRoomStageStateResponse.ADAPTER.decode(response)
                // Lists become sets, so duplicate ids collapse, e.g. onStagePeers [a, a, b] gives
                // {a, b}; nothing here stops one peer id appearing in more than one of the three
                // sets.
                RoomStageState(
                    onStagePeerIds = decoded.onStagePeers.toSet(),
                    approvedStagePeerIds = decoded.approvedStagePeers.toSet(),
                    requestStagePeerIds = decoded.requestedStagePeers.toSet(),
                )
            } catch (e: Exception) {
                logger.logWarn(
                    "RoomSocketHandler::getRoomStageState::failed to decode GetRoomStageStateResponse",
                )
                return null
            }
        } else {
            logger.logWarn("RoomSocketHandler::getRoomStageState::socket response is null")
            return null
        }
    }

    /**
     * [kick] sends event to the server to remove a peer from the room
     * @param peerId the peerId of the peer who needs to be removed from the room
     */
    override suspend fun kick(peerId: String) {
        // The request takes a list of peer ids; this wraps the single id as a one-element list.
        val removeReq = RemoveParticipantsRequest(
            peerIds = listOf(peerId),
        )

        val payloadBytes = RemoveParticipantsRequest.ADAPTER.encode(removeReq)

        // No reply is read, so returning from kick does not confirm the peer was removed.
        socketService.send(
            event = HiveEvent.KICK.code,
            id = null,
            payload = payloadBytes,
        )
    }

    /**
     * [getRoomPeersInfo] fetches information about all the peers in the room from the server
     */
    override suspend fun getRoomPeersInfo(): List<RoomPeerInfo> {
        val response = socketService.requestResponse(
            event = HiveEvent.GET_ROOM_PEERS_INFO.code,
            id = null,
            payload = null,
        )

        if (response != null) {
            // Any exception while decoding or mapping drops the whole list, and callers see the
            // same empty list as for a room with no peers.
            return try {
                val roomPeersInfoResponse =
                    RoomPeersInfoResponse.ADAPTER.decode(response)
                roomPeersInfoResponse.peers.map {
                    PeerInfoMapper.toPeerInfo(
                        it,
                    )
                }
            } catch (exception: Exception) {
                logger.logWarn(
                    "RoomSocketHandler::getRoomPeersInfo::failed to decode RoomPeersInfoResponse",
                )
                emptyList()
            }
        } else {
            logger.logWarn("RoomSocketHandler::getRoomPeersInfo::socket response is null")
            return emptyList()
        }
    }

    /**
     * [getPeerInfo] fetches information about the peer from the server
     */
    override suspend fun getPeerInfo(peerId: String): RoomPeerInfo? {
        val getPeerInfoRequest = GetPeerInfoRequest(
            peerId = peerId,
        )
        val payloadBytes = GetPeerInfoRequest.ADAPTER.encode(getPeerInfoRequest)
        // Follows the same null-on-failure contract as the stage state request, but
        // parsePeerInfoResponse also returns null when the reply holds no peer.
        val response = socketService.requestResponse(
            event = HiveEvent.GET_PEER_INFO.code,
            id = null,
            payload = payloadBytes,
        )
        if (response != null) {
            return parsePeerInfoResponse(response)
        } else {
            logger.logWarn("RoomSocketHandler::getPeerInfo::socket response is null")
            return null
        }
    }

    /**
     * [kickAll] sends event to the server to remove all the peers from room
     */
    override suspend fun kickAll() {
        socketService.send(
            event = HiveEvent.KICK_ALL.code,
            id = null,
            payload = null,
        )
    }

    /**
     * [roomEvents] is a flow which can be used to obtain different room events
     */
    fun roomEvents(): Flow<RoomEvent> = callbackFlow {
        // Invoked by the socket service; trySend does not suspend, so it can run inside this plain
        // callback, and its failure result (buffer full or channel closed) is ignored, which drops
        // that event.
        val messageListener = object : MessageListener {
            override fun onMessage(
                event: Int,
                payloadString: String?,
                payloadBytes: ByteArray?,
            ) {
                when (event) {
                    HiveEvent.JOIN_ROOM.code -> {
                        // Events with no bytes, or with an undecodable or peer-less payload, emit
                        // nothing.
                        if (payloadBytes != null) {
                            val roomPeerInfo =
                                parsePeerInfoResponse(payloadBytes)
                            if (roomPeerInfo != null) {
                                trySend(
                                    RoomEvent.JoinRoom(
                                        peerInfo = roomPeerInfo,
                                    ),
                                )
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }

        // Each collector of this cold flow registers its own listener instance, and
        // flowOn(Dispatchers.IO) runs this registration on the IO dispatcher.
        socketService.addListener(HiveEvent.JOIN_ROOM.code, messageListener)

        // awaitClose keeps the producer suspended until the collector cancels, then removes the
        // same listener instance; without it callbackFlow would fail once the block returns.
        awaitClose {
            socketService.removeListener(
                HiveEvent.JOIN_ROOM.code,
                messageListener,
            )
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Decodes the PeerInfoResponse wrapper rather than Peer directly, and returns null with a
     * warning both on a decode exception and when the wrapper's peer field is absent.
     */
    private fun parsePeerInfoResponse(payloadBytes: ByteArray): RoomPeerInfo? {
        return try {
            val decoded = PeerInfoResponse.ADAPTER.decode(payloadBytes)
            val peer = decoded.peer
            if (peer != null) {
                PeerInfoMapper.toPeerInfo(peer)
            } else {
                logger.logWarn("RoomSocketHandler::parsePeerInfoResponse::received peer is null")
                null
            }
        } catch (exception: Exception) {
            logger.logWarn("RoomSocketHandler::parsePeerInfoResponse::failed to decode PeerInfoResponse")
            null
        }
    }

    private object PeerInfoMapper {
        /**
         * presetName is read from the peer's flags, not the peer itself, so it is null whenever
         * flags are null, even if presetId is set.
         */
        fun toPeerInfo(peer: Peer): RoomPeerInfo {
            return RoomPeerInfo(
                peerId = peer.peer_id,
                userId = peer.user_id,
                displayName = peer.display_name,
                stageStatus = when (peer.stageType) {
                    // The approved stage type maps to ACCEPTED_TO_JOIN_STAGE; this when has no
                    // else branch, so it must list every StageType value plus null to compile.
                    StageType.STAGE_TYPE_OFF_STAGE -> StageState.OFF_STAGE
                    StageType.STAGE_TYPE_ON_STAGE -> StageState.ON_STAGE
                    StageType.STAGE_TYPE_APPROVED_STAGE -> StageState.ACCEPTED_TO_JOIN_STAGE
                    StageType.STAGE_TYPE_REQUESTED_STAGE -> StageState.REQUESTED_TO_JOIN_STAGE
                    // A missing or unspecified stage type stays null rather than defaulting to OFF_STAGE.
                    StageType.STAGE_TYPE_UNSPECIFIED, null -> null
                },
                customParticipantId = peer.customParticipantId,
                presetId = peer.presetId,
                presetName = peer.flags?.presetName,
                displayPictureUrl = peer.displayPictureUrl,
                waitlisted = peer.waitlisted,
                flags = peer.flags?.let { flags ->
                    RoomPeerInfo.PeerFlags(
                        recorderType = flags.recorderType,
                        hiddenParticipant = flags.hiddenParticipant,
                    )
                },
            )
        }
    }
}
