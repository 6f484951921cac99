/*
 * Immutable meeting details: title, room node link and the useHive flag.
 */
package app.permissions2

data class MeetingSessionInfo(
    val title: String,
    val roomNodeLink: String,
    val useHive: Boolean
)
