package participants

/**
 * The meeting's view type, read by name from the preset. Callers branch on ordinals: the first
 * four carry audio, AUDIO_ROOM and CHAT carry no video, CHAT carries no media at all.
 */
enum class MeetingType {
    GROUP_CALL,
    WEBINAR,
    AUDIO_ROOM,
    LIVESTREAM,
    CHAT,
}
