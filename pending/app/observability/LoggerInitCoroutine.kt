package app.observability

import app.controllers.MeetingSession
import media.MediaDetails

internal suspend fun initLogger(
    config: MeetingSession, mediaDetails: MediaDetails,
) {
    val sessionId = config.sessionId
    val sessionLabel = config.displayLabel
    val participantName = config.participantName
    val userId = mediaDetails.getUserId()
    val userName = mediaDetails.getDescription()
    mediaDetails.getPeerId()
    mediaDetails.getRoomName()
    val meetingTitle = mediaDetails.getTitle()
    val meetingId = mediaDetails.getToken()
    // The metadata is assigned before pushPeriodically is called, so it is already in place when
    // periodic pushing starts.
    DyteLogger.meetingMetaData =
        MeetingMetaData(
            sessionId,
            sessionLabel,
            participantName,
            "1.39.0",
            true,
            userId,
            userName,
            "android",
            "android-core",
            meetingTitle,
            meetingId,
            null,
            null,
        )
    DyteLogger.pushPeriodically(7000L)
}
