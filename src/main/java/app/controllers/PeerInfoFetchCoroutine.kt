/*
 * Resolves room peer info for one socket peer. It tries a prefetched cache entry first, then a
 * socket-room lookup for livestream meetings. If neither yields a result, it builds a minimal
 * record from the peer's own id, user id and name.
 */
package app.controllers

import app.observability.AppLogger
import socket.events.inbound.WebSocketMeetingPeerUser
import room.RoomPeerInfo
import participants.MeetingType

internal class PeerInfoFetchCoroutine(
    private val participantController: ParticipantController,
    private val peer: WebSocketMeetingPeerUser,
) {
    suspend fun fetch(): RoomPeerInfo {
        // Use prefetched peer info if present, else fall back
        val cached = participantController.hivePeerInfoCache[peer.id]
        if (cached != null) {
            // The cache entry is consumed, so a second fetch for the same id skips the cache.
            participantController.hivePeerInfoCache.remove(peer.id)
            return cached
        }
        val meetingType = participantController.meetingType
        if (meetingType == MeetingType.LIVESTREAM) {
            // Livestream peers are looked up on the socket service; built locally only when that fails.
            participantController.getHiveRoomPeerInfoFromSocketRoom(peer.id)?.let { return it }
        }
        AppLogger.logInfoMessage("ParticipantController::getHiveRoomPeerInfoFallback::peer info not found ${peer.id}")
        // For example, a webinar fallback peer starts off stage, while a peer in any other meeting
        // type starts on stage.
        val stageStatus = if (meetingType == MeetingType.WEBINAR) StageStatus.OFF_STAGE else StageStatus.ON_STAGE
        // A null socket name becomes an empty string.
        val name = peer.name ?: ""
        return RoomPeerInfo(peer.id, peer.userId, name, stageStatus, null, null, null, null, true, null)
    }
}
