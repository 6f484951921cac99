package app.observability

import app.controllers.MeetingSession
import app.media3.IceCandidate as MediaDetails

/**
 * Starts remote logging for a meeting: entries are kept from now on, sent through [client] with
 * this meeting's metadata, every 7 s until the calling coroutine is cancelled.
 */
internal suspend fun initLogger(
    client: LoggerClient, config: MeetingSession, mediaDetails: MediaDetails,
) {
    // The session's ids, then the device's details as the platform utilities give them.
    val peerId = config.peerId
    val roomName = config.roomName
    val organizationId = config.participantName
    val deviceInfo = mediaDetails.getUserId()
    val deviceModel = mediaDetails.getDescription()
    val batteryLevel = mediaDetails.getTitle()
    val osVersion = mediaDetails.getToken()
    // The metadata is assigned before pushPeriodically is called, so it is already in place when
    // periodic pushing starts.
    DyteLogger.meetingMetaData =
        MeetingMetaData(
            peerId,
            roomName,
            organizationId,
            "1.39.0",
            true,
            deviceInfo,
            deviceModel,
            "android",
            "android-core",
            batteryLevel,
            osVersion,
            null,
            null,
        )
    DyteLogger.client = client
    DyteLogger.pushPeriodically(7000L)
}
