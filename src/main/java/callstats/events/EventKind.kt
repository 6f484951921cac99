/*
 * Kinds of call event, written through EventKindSerializer. EventPriorityMap sends some as major
 * at once and lets the rest wait as minor.
 */
package callstats.events

import kotlinx.serialization.Serializable

/** The kind of a call event, sent as its lowercase name (see [EventKindSerializer]). */
@Serializable(with = EventKindSerializer::class)
enum class EventKind {
    AUDIO_ON,
    AUDIO_OFF,
    VIDEO_ON,
    VIDEO_OFF,
    AUDIO_PLAY_FAILED,
    AUDIO_TRACK_MUTED,
    VIDEO_PLAY_FAILED,
    VIDEO_TRACK_MUTED,
    /**
     * PRECALL_TEST_BEGIN is minor and waits in the open chunk, while PRECALL_TEST_COMPLETE is
     * major and sends it.
     */
    PRECALL_TEST_BEGIN,
    PRECALL_TEST_COMPLETE,
    MEDIA_PERMISSION,
    CALL_JOIN_BEGIN,
    RECONNECT_ATTEMPT,
    WEBSOCKET_CONNECTED,
    TRANSPORT_CONNECTED,
    PARTICIPANT_ROLE,
    NET_QUALITY_TEST_BEGIN,
    NET_QUALITY_TEST_END,
    DOMINANT_SPEAKER,
    PING_STAT,
    LEGACY_SWITCH,
    DISCONNECT,
    SCREENSHARE_START_REQUESTED,
    SCREENSHARE_STARTED,
    SCREENSHARE_STOPPED,
}
