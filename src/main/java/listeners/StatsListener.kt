package listeners

import app.observability.RemoteLogger
import callstats.IPDetails
import callstats.events.EventData

/**
 * Hears what call stats does: its errors, the client's IP details, every call event as it is
 * queued, and consumers whose video or audio froze ("pause") or flows again ("resume"). Each
 * member writes to the remote log unless the session overrides it.
 */
interface StatsListener {
    fun onError(e: Exception) = RemoteLogger.logException("CallStats::error", e)

    fun onIpDetails(details: IPDetails) =
        RemoteLogger.logInfo("CallStats::ip_details", mapOf("ip" to details.ip, "country" to details.country))

    fun setVideoState(streamId: String, state: String) =
        RemoteLogger.logInfo("CallStats::video_state", mapOf("consumer" to streamId, "state" to state))

    fun setAudioState(streamId: String, state: String) =
        RemoteLogger.logInfo("CallStats::audio_state", mapOf("consumer" to streamId, "state" to state))

    /** Every on<Event> member below ends here, with the event's name. */
    fun onEvent(name: String, data: EventData) = RemoteLogger.logDebug("CallStats::$name", mapOf("data" to data.toString()))

    fun onCallJoinBegin(data: EventData) = onEvent("call_join_begin", data)
    fun onAudioOn(data: EventData) = onEvent("audio_on", data)
    fun onAudioOff(data: EventData) = onEvent("audio_off", data)
    fun onVideoOn(data: EventData) = onEvent("video_on", data)
    fun onVideoOff(data: EventData) = onEvent("video_off", data)
    fun onAudioPlaybackFailure(data: EventData) = onEvent("audio_play_failed", data)
    fun onAudioTrackFailure(data: EventData) = onEvent("audio_track_muted", data)
    fun onVideoPlaybackFailure(data: EventData) = onEvent("video_play_failed", data)
    fun onVideoTrackFailure(data: EventData) = onEvent("video_track_muted", data)
    fun onDisconnect(data: EventData) = onEvent("disconnect", data)
    fun onDominantSpeaker(data: EventData) = onEvent("dominant_speaker", data)
    fun onLegacySwitch(data: EventData) = onEvent("legacy_switch", data)
    fun onMediaPermission(data: EventData) = onEvent("media_permission", data)
    fun onTransportConnected(data: EventData) = onEvent("transport_connected", data)
    fun onWebSocketConnected(data: EventData) = onEvent("websocket_connected", data)
    fun onReconnectAttempt(data: EventData) = onEvent("reconnect_attempt", data)
    fun onNetworkQualityTestEnd(data: EventData) = onEvent("net_quality_test_end", data)
    fun onParticipantRoleToggle(data: EventData) = onEvent("participant_role", data)
    fun onPingStats(data: EventData) = onEvent("ping_stat", data)
    fun onPreCallTestBegin(data: EventData) = onEvent("precall_test_begin", data)
    fun onPreCallTestComplete(data: EventData) = onEvent("precall_test_complete", data)
    fun onScreenShareRequested(data: EventData) = onEvent("screenshare_start_requested", data)
    fun onScreenShareStarted(data: EventData) = onEvent("screenshare_started", data)
    fun onScreenShareStopped(data: EventData) = onEvent("screenshare_stopped", data)
}

/** The name call stats gives its listener where it only reports errors to it. */
typealias ErrorListener = StatsListener
