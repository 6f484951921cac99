package socketservice

/**
 * The number of every socket-service event, in one place: the client's event enums ([HiveEvent],
 * [PresetEvent], chat.socket.SocketEvent, app.chat.channel.ChatChannelEvent,
 * app.polls.PollEventType, plugin.PluginCommand) and the stand-in server take theirs from here.
 *
 * Each area has a block of 100 and is numbered in order within it: room and peers from 1, media
 * from 101, chat from 201, polls from 301, plugins from 401, stage from 501, waiting room from
 * 601, recording from 701, livestream from 801. 0 is left unused (the default event of a frame).
 * A request and the broadcast that answers it carry the same number.
 */
object SocketEventCodes {
    // Room and peers
    const val JOIN_ROOM = 1
    const val SELF_JOIN_COMPLETE = 2
    const val LEAVE_ROOM = 3
    const val PEER_JOINED_BROADCAST = 4
    const val PEER_LEAVE_BROADCAST = 5
    const val GET_PEER_INFO = 6
    const val GET_ROOM_PEERS_INFO = 7
    const val GET_ALL_ADDED_PARTICIPANTS = 8
    const val SELECTED_PEER = 9
    const val SELECTED_PEER_DIFF = 10
    const val GLOBAL_PIN_PEER = 11
    const val GLOBAL_PEER_PIN_BROADCAST = 12
    const val HOST_CONTROL_PEER = 13
    const val HOST_CONTROL_ALL_PEERS = 14
    const val KICK = 15
    const val KICK_PEER = 16
    const val KICK_ALL = 17
    const val BROADCAST_MESSAGE = 18
    const val BROADCAST_TO_PEERS = 19
    const val MEDIA_ROOM_TERMINATION_BROADCAST = 20
    const val UPDATE_USER_PRESET = 21

    // Media
    const val CREATE_WEBRTC_TRANSPORT = 101
    const val RENEGOTIATE_SESSION_DESCRIPTION = 102
    const val PRODUCE = 103
    const val TOGGLE_PRODUCER = 104
    const val CLOSE_PRODUCER = 105
    const val CONSUME = 106
    const val TOGGLE_CONSUMER = 107
    const val CLOSE_CONSUMER = 108
    const val PEER_PRODUCER_CREATE_BROADCAST = 109
    const val PEER_PRODUCER_TOGGLE_BROADCAST = 110
    const val PEER_PRODUCER_CLOSE_BROADCAST = 111

    // Chat
    const val GET_MESSAGES = 201
    const val SEND_MESSAGE_TO_ROOM = 202
    const val SEND_MESSAGE_TO_PEERS = 203
    const val GET_ALL_CHAT_CHANNELS = 204
    const val CREATE_CHAT_CHANNEL = 205
    const val UPDATE_CHAT_CHANNEL = 206

    // Polls
    const val GET_POLLS = 301
    const val CREATE_POLL = 302
    const val VOTE_POLL = 303
    const val UPDATE_POLL = 304

    // Plugins
    const val GET_PLUGINS = 401
    const val ADD_PLUGIN = 402
    const val REMOVE_PLUGIN = 403
    const val ENABLE_PLUGIN_FOR_ROOM = 404
    const val DISABLE_PLUGIN_FOR_ROOM = 405
    const val ENABLE_PLUGIN_FOR_PEERS = 406
    const val DISABLE_PLUGIN_FOR_PEERS = 407
    const val CUSTOM_PLUGIN_EVENT_TO_ROOM = 408
    const val CUSTOM_PLUGIN_EVENT_TO_PEERS = 409
    const val STORE_INSERT_KEYS = 410
    const val STORE_GET_KEYS = 411
    const val STORE_DELETE_KEYS = 412
    const val STORE_DELETE = 413

    // Stage
    const val GET_ROOM_STAGE_STATE = 501
    const val GET_STAGE_PEERS = 502
    const val GET_STAGE_REQUESTS = 503
    const val REQUEST_STAGE_ACCESS = 504
    const val CANCEL_STAGE_REQUEST = 505
    const val GRANT_STAGE_REQUEST = 506
    const val DENY_STAGE_REQUEST = 507
    const val JOIN_STAGE = 508
    const val LEAVE_STAGE = 509
    const val PEER_STAGE_STATUS_UPDATE = 510

    // Waiting room
    const val GET_WAITING_ROOM_REQUESTS = 601
    const val ACCEPT_WAITING_ROOM_REQUESTS = 602
    const val DENY_WAITING_ROOM_REQUESTS = 603
    const val WAITING_ROOM_REQUEST_ACCEPTED = 604
    const val WAITING_ROOM_REQUEST_REJECTED = 605

    // Recording
    const val RECORDING_STARTED = 701
    const val RECORDING_STOPPED = 702
    const val RECORDING_PAUSED = 703

    // Livestream
    const val LIVESTREAM_STARTED = 801
    const val LIVESTREAM_STOPPED = 802
    const val LIVESTREAM_ERRORED = 803
    const val ROOM_PEER_COUNT = 804
}
