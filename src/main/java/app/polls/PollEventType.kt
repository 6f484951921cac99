package app.polls

import socketservice.SocketEventCodes

/** Socket-service poll events; the numbers come from [SocketEventCodes]. */
enum class PollEventType(@JvmField val code: Int) {
    GET_POLLS(SocketEventCodes.GET_POLLS),
    CREATE_POLL(SocketEventCodes.CREATE_POLL),
    VOTE_POLL(SocketEventCodes.VOTE_POLL),
    UPDATE_POLL(SocketEventCodes.UPDATE_POLL)
}
