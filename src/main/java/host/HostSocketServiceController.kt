/*
 * Carries out host actions for the local participant: removing peers, pinning a peer for everyone,
 * and muting audio or video for one peer or for all peers. Removal first checks the kick
 * permission, then asks the media session, and only when that reports success asks the participant
 * service. Any exception in that path becomes a Failure. Pinning and muting go over the socket
 * service instead. The internal helpers return a Boolean, and each overridden HostController
 * method turns that Boolean into a Result.
 */
package host

import app.controllers.HiveController
import app.controllers.MediaSessionApi
import app.core.ErrorCode
import app.core.ErrorDetails
import app.core.Result
import app.meeting.signaling.GlobalPeerPinningRequest
import app.meeting.signaling.HostMediaControlForAllPeerRequest
import app.meeting.signaling.HostMediaControlForAllPeerResponse
import app.meeting.signaling.HostMediaControlForPeerRequest
import app.meeting.signaling.HostMediaControlForPeerResponse
import app.observability.DyteLogger
import app.permissions2.HostPermissions
import rtc.encoding.MediaKind
import room.HiveService
import room.RoomSocketHandler
import socketservice.MessageType
import socketservice.SocketService

/**
 * Each field is assigned once in the constructor. The concrete HiveController and
 * RoomSocketHandler arguments are stored under the MediaSessionApi and HiveService types, so only
 * members of those types are reachable here.
 */
internal class HostSocketServiceController : HostController {
    /**
     * Only kickPeer and kickAll read this. Pin and mute requests are sent without any permission
     * check.
     */
    private val permissions: HostPermissions
    private val socketService: SocketService
    private val mediaRoom: MediaSessionApi
    private val participantService: HiveService
    private val logger = DyteLogger

    constructor(
        selfHostPermissions: HostPermissions,
        socketService: SocketService,
        mediaRoom: HiveController,
        participantService: RoomSocketHandler
    ) {
        this.permissions = selfHostPermissions
        this.socketService = socketService
        this.mediaRoom = mediaRoom
        this.participantService = participantService
    }

    override suspend fun kickPeer(peerId: String): Result<Unit, ErrorDetails> {
        DyteLogger.logInfoMessage(logger, "DyteParticipant::kickPeer::$peerId")

        // The permission check runs before any call goes out, so a denied caller gets a Failure
        // with ErrorCode.Kick_Peer, and neither the media session nor the participant service is
        // touched.
        if (!permissions.canKickParticipant) {
            DyteLogger.logError("HostController::kickPeer::self not permitted", null)
            return Result.Failure(
                ErrorDetails(
                    ErrorCode.Kick_Peer,
                    "Unauthorized: User does not have permission to kick peers.",
                ),
            )
        }

        return try {
            // The media session step must succeed first. When it returns false, the method returns
            // early and participantService.kick is never called.
            val ok = mediaRoom.sendMessage(peerId)
            if (!ok) {
                DyteLogger.logErrorMessage(
                    logger,
                    "HostController::kickPeer::failed to kick peer $peerId from media room",
                )
                return Result.Failure(ErrorDetails(ErrorCode.Kick_Peer, "failed to kick peer $peerId"))
            }
            // This runs only after the media session has reported success. If it throws, the catch
            // below still yields a Failure, even though the media session step already went
            // through.
            participantService.kick(peerId)
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("DyteParticipant::kickPeer::failed", e)
            Result.Failure(ErrorDetails(ErrorCode.Kick_Peer, "DyteParticipant::kick_peer_failed::${e.message}"))
        }
    }

    /**
     * Follows the same order as kickPeer, with no peer id, and reports errors under
     * ErrorCode.Kick_All.
     */
    override suspend fun kickAll(): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteParticipants::kickAll", null)

        if (!permissions.canKickParticipant) {
            DyteLogger.logError("HostController::kickAll::self not permitted", null)
            return Result.Failure(
                ErrorDetails(
                    ErrorCode.Kick_All,
                    "Unauthorized: User does not have permission to kick peers.",
                ),
            )
        }

        return try {
            // If this returns false, participantService.kickAll is skipped and a Failure is
            // returned.
            val ok = mediaRoom.handleMessage()
            if (!ok) {
                DyteLogger.logError(
                    "HostController::kickAll::failed to kick all from media room",
                    null,
                )
                return Result.Failure(ErrorDetails(ErrorCode.Kick_All, "failed to kick all participants"))
            }
            participantService.kickAll()
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("DyteParticipants::kickAll::failed", e)
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "DyteParticipants::kick_all_failed:${e.message}"))
        }
    }

    /**
     * Sending is one-way, with no reply to check. A true result therefore means only that send did
     * not throw. Any exception is logged and turns ok to false.
     */
    suspend fun pinPeerInternal(peerId: String): Boolean {
        var ok = true
        try {
            // The id is null and the payload is the encoded GlobalPeerPinningRequest carrying the
            // given participant_id.
            socketService.send(
                event = MessageType.GLOBAL_PIN_PEER.value,
                id = null,
                payload = GlobalPeerPinningRequest.ADAPTER.encode(
                    GlobalPeerPinningRequest(
                        participant_id = peerId,
                    ),
                ),
            )
        } catch (ex: Exception) {
            DyteLogger.logException("HostSocketService::pin_peer_failed::", ex)
            ok = false
        }
        return ok
    }

    suspend fun hostControlForPeer(
        peerId: String,
        kind: MediaKind,
    ): Boolean {
        // Starts false so that a thrown exception, which is only logged, leaves the result false.
        var ok = false
        DyteLogger.logInfoMessage(DyteLogger, "DyteHost::hostControlForPeer::kind::${kind.name}::$peerId")
        try {
            // The request flags follow the kind. For MediaKind.Audio it sends audio = true and
            // video = false, and for MediaKind.Video it sends audio = false and video = true.
            val reply = socketService.requestResponse(
                event = MessageType.HOST_CONTROL_PEER.value,
                id = null,
                payload = HostMediaControlForPeerRequest.ADAPTER.encode(
                    HostMediaControlForPeerRequest(
                        participantId = peerId,
                        audio = kind == MediaKind.Audio,
                        video = kind == MediaKind.Video,
                    ),
                ),
            )
            // A null reply counts as failure. Otherwise the reply is decoded, and only a status
            // equal to "success" gives true. Any other status, such as "error", gives false.
            ok = if (reply != null) {
                HostMediaControlForPeerResponse.ADAPTER
                    .decode(reply)
                    .status == "success"
            } else {
                false
            }
        } catch (ex: Exception) {
            DyteLogger.logException("HostSocketService::host_control_for_peer_failed::", ex)
        }
        return ok
    }

    /**
     * Works like hostControlForPeer, but the request has no participant id, only the audio and
     * video flags derived from kind.
     */
    suspend fun hostControlForAll(kind: MediaKind): Boolean {
        var ok = false
        DyteLogger.logInfoMessage(DyteLogger, "DyteHost::hostControlForAll::kind::${kind.name}")
        try {
            val reply = socketService.requestResponse(
                event = MessageType.HOST_CONTROL_ALL_PEERS.value,
                id = null,
                payload = HostMediaControlForAllPeerRequest.ADAPTER.encode(
                    HostMediaControlForAllPeerRequest(
                        audio = kind == MediaKind.Audio,
                        video = kind == MediaKind.Video,
                    ),
                ),
            )
            // Uses the same rule as the per-peer reply: null or any status other than "success"
            // yields false.
            ok = if (reply != null) {
                HostMediaControlForAllPeerResponse.ADAPTER
                    .decode(reply)
                    .status == "success"
            } else {
                false
            }
        } catch (ex: Exception) {
            DyteLogger.logException("HostSocketService::host_control_for_all_failed::", ex)
        }
        return ok
    }

    /**
     * Wraps pinPeerInternal's Boolean. True becomes Result.Success(Unit), and false becomes a
     * Failure with a fixed message.
     */
    override suspend fun pinPeer(peerId: String): Result<Unit, ErrorDetails> {
        DyteLogger.logInfoMessage(DyteLogger, "DyteHost::pinPeer::$peerId")
        val ok = pinPeerInternal(peerId)
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to pin peer"))
        }
    }

    /**
     * The outcome follows pinPeerInternal alone, so success here means only that the send did not
     * throw.
     */
    override suspend fun unpinPeer(): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteHost::unpinPeer::", null)
        // pinning an empty peer id clears the global pin
        val ok = pinPeerInternal("")
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to unpin peer"))
        }
    }

    /**
     * Success requires a non-null reply whose decoded status is "success". Socket exceptions are
     * swallowed inside hostControlForPeer and show up only as a false result.
     */
    override suspend fun muteAudio(peerId: String): Result<Unit, ErrorDetails> {
        DyteLogger.logInfoMessage(DyteLogger, "DyteHost::muteAudio::$peerId")
        val ok = hostControlForPeer(peerId, MediaKind.Audio)
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to mute audio"))
        }
    }

    /**
     * The result comes solely from hostControlForAll with MediaKind.Audio. The request sends audio
     * = true and video = false.
     */
    override suspend fun muteAllAudio(audio: Boolean?): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteHost::muteAllAudio::", null)
        val ok = hostControlForAll(MediaKind.Audio)
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to mute all audio"))
        }
    }

    /**
     * Same path as muteAudio, but with MediaKind.Video, so the request sends video = true and
     * audio = false.
     */
    override suspend fun muteVideo(peerId: String): Result<Unit, ErrorDetails> {
        DyteLogger.logInfoMessage(DyteLogger, "DyteHost::muteVideo::$peerId")
        val ok = hostControlForPeer(peerId, MediaKind.Video)
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to mute video"))
        }
    }

    /**
     * Sends the all-peers request with video = true and audio = false, and returns Success only
     * when the reply status is "success".
     */
    override suspend fun muteAllVideo(): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteHost::muteAllVideo::", null)
        val ok = hostControlForAll(MediaKind.Video)
        return if (ok) {
            Result.Success(Unit)
        } else {
            Result.Failure(ErrorDetails(ErrorCode.Kick_All, "Failed to mute all video"))
        }
    }
}
