/*
 * Identifies a recording by its string id alone.
 */
package app.permissions2

data class RecordingInfo(val id: String)
