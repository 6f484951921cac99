package host

import app.core.ErrorDetails
import app.core.Result

/**
 * Host actions on the peers of the room, as the room-node and socket-service controllers run them.
 */
internal interface HostController {
    suspend fun kickPeer(peerId: String): Result<Unit, ErrorDetails>

    suspend fun kickAll(): Result<Unit, ErrorDetails>

    suspend fun pinPeer(peerId: String): Result<Unit, ErrorDetails>

    suspend fun unpinPeer(): Result<Unit, ErrorDetails>

    suspend fun muteAudio(peerId: String): Result<Unit, ErrorDetails>

    suspend fun muteAllAudio(allowUnMute: Boolean?): Result<Unit, ErrorDetails>

    suspend fun muteVideo(peerId: String): Result<Unit, ErrorDetails>

    suspend fun muteAllVideo(): Result<Unit, ErrorDetails>
}
