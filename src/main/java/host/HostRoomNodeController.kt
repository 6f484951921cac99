/*
 * Sends host moderation actions (kick, kick all, mute audio or video, pin, unpin) as packets over
 * the room-node socket and reduces each reply to a Result with no payload. Only the two kick
 * methods check the local user's permission first, and only they change local state, removing
 * peers from participantController once the send succeeds. Every send result passes through
 * replaceError, so a failure carries a fixed per-action message instead of the failure's own
 * details. The kick methods also catch exceptions and wrap them with their own error code.
 */
package host

import app.realtime.types.WebSocketActionType
import app.core.ErrorCode
import app.core.ErrorDetails
import app.core.Result
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.observability.SdkLogger
import app.permissions2.HostPermissions
import app.realtime.RoomNodeSocketService
import app.controllers.ControllerContainer

/**
 * Class containing all the methods to which the local client must have special permission to execute.
 */
internal class HostRoomNodeController(
    private val selfHostPermissions: HostPermissions,
    private val requestSender: RoomNodeSocketService,
    private val peerStore: ControllerContainer
) : HostController {

    override suspend fun kickPeer(peerId: String): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteParticipant::kickPeer::$peerId")
        // This permission check runs before anything is sent, so a user without kick permission
        // gets a Kick_Peer failure and no packet goes out.
        if (!selfHostPermissions.canKickParticipant) {
            SdkLogger.logError("HostController::kickPeer::self not permitted", null)
            return Result.Failure(
                ErrorDetails(ErrorCode.Kick_Peer, "Unauthorized: User does not have permission to kick peers.")
            )
        }
        // The try covers both the send and the local removal, so an exception from removePeer
        // after a successful send is also reported as a Kick_Peer failure.
        return try {
            val json = buildJsonObject { put("id", peerId) }
            // The payload is a single-field object, for example {"id":"p1"} for peerId "p1".
            // replaceError drops whatever failure the socket returned and substitutes a message
            // with no error code.
            val result = requestSender.sendPacket(WebSocketActionType.KICK_PEER, json).replaceError(
                ErrorDetails("Failed to kick peer", null)
            )
            if (result is Result.Failure) {
                result
            } else {
                // The peer is removed locally only after the send succeeds, so a failed kick
                // leaves the local participant list unchanged.
                peerStore.participantController.removePeer(peerId)
                Result.Success(Unit)
            }
        } catch (e: Exception) {
            SdkLogger.logException("DyteParticipant::kickPeer::failed", e)
            Result.Failure(
                ErrorDetails(ErrorCode.Kick_Peer, "DyteParticipant::kick_peer_failed::${e.message}")
            )
        }
    }

    override suspend fun kickAll(): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteParticipants::kickAll", null)
        if (!selfHostPermissions.canKickParticipant) {
            SdkLogger.logError("HostController::kickAll::self not permitted", null)
            return Result.Failure(
                ErrorDetails(ErrorCode.Kick_All, "Unauthorized: User does not have permission to kick peers.")
            )
        }
        return try {
            // KICK_ALL carries no payload, because the action targets every peer rather than one
            // id.
            val result = requestSender.sendPacket(
                WebSocketActionType.KICK_ALL, null
            ).replaceError(ErrorDetails("Failed to kill all", null))
            if (result is Result.Failure) {
                result
            } else {
                // All peers are cleared locally only on success, in the same order as kickPeer:
                // send first, then local removal.
                peerStore.participantController.removeAllPeers()
                Result.Success(Unit)
            }
        } catch (e: Exception) {
            SdkLogger.logException("DyteParticipant::kickAll::failed", e)
            Result.Failure(
                ErrorDetails(ErrorCode.Kick_All, "DyteParticipants::kick_all_failed:${e.message}")
            )
        }
    }

    override suspend fun unpinPeer(): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::unpinPeer::", null)
        // Unpinning reuses PIN_PARTICIPANT with a JSON null id. The cast to String? selects the
        // nullable JsonPrimitive overload, which produces JsonNull.
        return requestSender.sendPacket(
            WebSocketActionType.PIN_PARTICIPANT,
            JsonObject(hashMapOf("id" to JsonPrimitive(null as String?)))
        ).replaceError(ErrorDetails("Failed to unpin peer", null))
    }

    /**
     * Unlike the kick methods, this method and the other mute and pin methods do no local
     * permission check, so a refusal can only come back as the send failure.
     */
    override suspend fun muteVideo(peerId: String): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::muteVideo::$peerId")
        return requestSender.sendPacket(
            WebSocketActionType.MUTE_PEER_VIDEO,
            JsonObject(hashMapOf("id" to JsonPrimitive(peerId)))
        ).replaceError(ErrorDetails("Failed to mute video", null))
    }

    override suspend fun muteAllAudio(allowUnMute: Boolean?): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::muteAllAudio::", null)
        // A null allowUnMute is sent as a JSON null field, not left out of the payload.
        return requestSender.sendPacket(
            WebSocketActionType.MUTE_ALL_AUDIO,
            JsonObject(hashMapOf("allowUnMute" to JsonPrimitive(allowUnMute)))
        ).replaceError(ErrorDetails("Failed to mute all audio", null))
    }

    override suspend fun muteAudio(peerId: String): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::muteAudio::$peerId")
        return requestSender.sendPacket(
            WebSocketActionType.MUTE_PEER_AUDIO,
            JsonObject(hashMapOf("id" to JsonPrimitive(peerId)))
        ).replaceError(ErrorDetails("Failed to mute audio", null))
    }

    override suspend fun pinPeer(peerId: String): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::pinPeer::$peerId")
        return requestSender.sendPacket(
            WebSocketActionType.PIN_PARTICIPANT,
            JsonObject(hashMapOf("id" to JsonPrimitive(peerId)))
        ).replaceError(ErrorDetails("Failed to pin peer", null))
    }

    override suspend fun muteAllVideo(): Result<Unit, ErrorDetails> {
        SdkLogger.logInfo("DyteHost::muteAllVideo::", null)
        // The null payload matches KICK_ALL. Local participant state is not changed here; only the
        // server is told.
        return requestSender.sendPacket(
            WebSocketActionType.MUTE_ALL_VIDEO,
            null
        ).replaceError(ErrorDetails("Failed to mute all video", null))
    }

    /** Maps any failure to [error] and any success to `Unit`. */
    fun Result<*, *>.replaceError(error: ErrorDetails): Result<Unit, ErrorDetails> = when (this) {
        is Result.Failure -> Result.Failure(error)
        is Result.Success -> Result.Success(Unit)
    }

}
