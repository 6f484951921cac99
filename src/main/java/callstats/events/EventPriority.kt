package callstats.events

/** A major event sends the open chunk at once; a minor one waits in it for the next major one. */
enum class EventPriority { MAJOR_EVENT, MINOR_EVENT }

object EventPriorityMap {
    /** Call state, media toggles, test results and pings are major; notices ride along with them. */
    val priorities: Map<EventKind, EventPriority> = EventKind.entries.associateWith {
        when (it) {
            EventKind.CALL_JOIN_BEGIN, EventKind.DISCONNECT, EventKind.PING_STAT,
            EventKind.AUDIO_ON, EventKind.AUDIO_OFF, EventKind.VIDEO_ON, EventKind.VIDEO_OFF,
            EventKind.SCREENSHARE_STARTED, EventKind.SCREENSHARE_STOPPED, EventKind.PARTICIPANT_ROLE,
            EventKind.PRECALL_TEST_COMPLETE, EventKind.NET_QUALITY_TEST_END -> EventPriority.MAJOR_EVENT
            else -> EventPriority.MINOR_EVENT
        }
    }
}
