package socket.events.inbound

import kotlinx.serialization.Serializable

/** Why a peer asks to join the stage; the room node sends it by constant name. */
@Serializable
enum class RequestToJoinType {
    REQUEST_TO_PRESENT,
}
