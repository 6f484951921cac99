/*
 * Caches peer info from JoinRoom room events, keyed by peer id; every other room event is ignored.
 */
package app.controllers

import room.RoomEvent

internal class MeetingRoomEventHandler(private val controller: ParticipantController) {

    suspend fun handle(value: RoomEvent) {
        when (value) {
            is RoomEvent.JoinRoom -> {
                // Skips the local participant and peers without a stage status; a repeated join
                // for the same id replaces the cached entry.
                if (value.peerInfo.peerId != controller.selfParticipant.id && value.peerInfo.stageStatus != null) {
                    val info = value.peerInfo
                    controller.hivePeerInfoCache[value.peerInfo.peerId] = info
                }
            }
            else -> Unit
        }
    }
}
