package app.realtime.types

/**
 * Room-node requests, sent as the "type" of a frame. [value] is the name in lower case with
 * hyphens (JOIN_ROOM is "join-room"), the same rule as [EventType].
 */
enum class WebSocketActionType {
    // Room and peers
    JOIN_ROOM,
    GET_ROOM_STATE,
    GET_PAGE,
    ROOM_MESSAGE,
    PEER_MESSAGE,
    UN_MUTE_SELF_AUDIO,

    // Host controls
    KICK_PEER,
    KICK_ALL,
    PIN_PARTICIPANT,
    MUTE_PEER_AUDIO,
    MUTE_PEER_VIDEO,
    MUTE_ALL_AUDIO,
    MUTE_ALL_VIDEO,

    // Media
    GET_ROUTER_RTP_CAPABILITIES,
    CREATE_WEB_RTC_TRANSPORT,
    CONNECT_WEB_RTC_TRANSPORT,
    PRODUCE,
    CLOSE_PRODUCER,

    // Stage and presenting
    REQUEST_TO_JOIN_STAGE,
    WITHDRAW_REQUEST_TO_JOIN_STAGE,
    ACCEPT_PRESENTING_REQUEST,
    REJECT_PRESENTING_REQUEST,
    REMOVE_PEER_FROM_STAGE,
    START_PRESENTING,
    STOP_PRESENTING,

    // Waiting room
    ACCEPT_WAITLIST_REQUEST,
    REJECT_WAITLIST_REQUEST,

    // Chat
    GET_CHAT_MESSAGES,
    SEND_CHAT_MESSAGE,

    // Polls
    GET_POLLS,
    NEW_POLL,
    VOTE_POLL,

    // Plugins
    GET_PLUGINS,
    ENABLE_PLUGIN,
    DISABLE_PLUGIN;

    /** The request's name on the wire. */
    val value: String = name.lowercase().replace('_', '-')
}
