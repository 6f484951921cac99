package app.controllers

import listeners.RecordingListener

// The calls that the recording controllers emit to their listeners on a broadcast.

object RecordingStartedEvent : (RecordingListener) -> Unit {
    override fun invoke(listener: RecordingListener) = listener.meetingRecordingStarted()
}

object RecordingStoppedEvent : (RecordingListener) -> Unit {
    override fun invoke(listener: RecordingListener) = listener.meetingRecordingEnded()
}

object RecordingPausedEvent : (RecordingListener) -> Unit {
    override fun invoke(listener: RecordingListener) = listener.meetingRecordingPaused()
}
