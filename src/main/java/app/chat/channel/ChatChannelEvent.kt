package app.chat.channel

import socketservice.SocketEventCodes

/** Socket-service chat channel events; the numbers come from [SocketEventCodes]. */
enum class ChatChannelEvent(@JvmField val code: Int) {
    CREATE_CHAT_CHANNEL(SocketEventCodes.CREATE_CHAT_CHANNEL),
    UPDATE_CHAT_CHANNEL(SocketEventCodes.UPDATE_CHAT_CHANNEL)
}
