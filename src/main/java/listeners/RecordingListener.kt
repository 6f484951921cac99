package listeners

import app.controllers.RecordingState

/**
 * Hears the meeting recording: the recording controllers emit to it, and app/events'
 * RecordingEventListener passes each callback on to Dart.
 */
interface RecordingListener {
    /** Every change of the recording state. */
    fun meetingRecordingStateUpdated(state: RecordingState)

    /** A recording began (a started broadcast, or the first recorder peer joined). */
    fun meetingRecordingStarted()

    /** The recording ended (a stopped broadcast, or the last recorder peer left). */
    fun meetingRecordingEnded()

    /** A start or stop request failed. */
    fun meetingRecordingStopError(e: Exception)

    /** A paused broadcast; Dart hears of it through the state update alone. */
    fun meetingRecordingPaused() {}
}
