package app.realtime

import app.permissions2.MeetingSessionInfo
import java.util.logging.Logger

/**
 * Coroutine body of [RoomNodeSocketService.init].
 *
 * 1. Stores the title in the recording controller and the room node URL in the service.
 * 2. Builds the socket URL and creates the socket via [RoomNodeSocketService.createSocket].
 * 3. Adds a [SocketLogger] to the socket library's logger.
 */
internal class SocketInitCoroutine(
    private val service: RoomNodeSocketService,
    private val config: MeetingSessionInfo,
) {
    suspend fun run() {
        val s = service
        s.roomContext.recordingController.title = config.title
        s.roomNodeUrl = config.roomNodeLink
        // Reads roomNodeUrl, so the assignment above must happen first.
        val url = s.buildUrl(
            s.roomNodeUrl,
            s.roomContext.recordingController.peerId,
            s.roomContext.recordingController.roomUrl,
            s.roomContext.recordingController.auth.authToken,
        )
        // The URL and these options carry the same peer, room and token values.
        val options = HashMap<String, String>().also { opts ->
            opts["roomURL"] = s.roomContext.recordingController.roomUrl
            opts["peerId"] = s.roomContext.recordingController.peerId
            opts["authToken"] = s.roomContext.recordingController.auth.authToken
            opts["version"] = "0.5.0"
        }
        s.socket = s.createSocket(url, options)
        // Installed after createSocket, so it governs the library's logging only from here on.
        Logger.getLogger("io.socket").addHandler(SocketLogger())
    }
}
