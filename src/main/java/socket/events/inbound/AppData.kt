package socket.events.inbound

import kotlinx.serialization.Serializable

/** The app data of a producer: whose it is and whether it is a screen share. */
@Serializable
data class AppData(
    val peerId: String,
    var screenShare: Boolean = false,
)
