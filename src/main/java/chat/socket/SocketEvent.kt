package chat.socket

import socketservice.SocketEventCodes

/** Socket-service chat events; the numbers come from [SocketEventCodes]. */
enum class SocketEvent(@JvmField val code: Int) {
    GET_MESSAGES(SocketEventCodes.GET_MESSAGES),
    SEND_MESSAGE_TO_ROOM(SocketEventCodes.SEND_MESSAGE_TO_ROOM),
    SEND_MESSAGE_TO_PEERS(SocketEventCodes.SEND_MESSAGE_TO_PEERS),
    GET_ALL_CHAT_CHANNELS(SocketEventCodes.GET_ALL_CHAT_CHANNELS)
}
