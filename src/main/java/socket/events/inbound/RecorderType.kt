package socket.events.inbound

import kotlinx.serialization.Serializable

/** Whether a peer is a recorder, and of what kind; the room node sends it by constant name. */
@Serializable
enum class RecorderType {
    NONE,
    RECORDER,
    LIVESTREAMER,
}
