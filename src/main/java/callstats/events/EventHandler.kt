/*
 * Records timestamped event entries in the open chunk of a shared queue, forwards each recognised
 * entry type to its matching listener callback, and logs it. When an entry's event kind maps to a
 * major priority, the open chunk is closed: it is swapped for a fresh empty chunk, recorded in the
 * queue's sent list, and handed to the sender on a background coroutine. Entries therefore pile up
 * until a major event arrives, and that major entry is the last one in the chunk it flushes. Send
 * failures are only logged.
 */
package callstats.events

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import callstats.events.EventPriority
import callstats.events.EventChunk
import callstats.events.EventEntry
import callstats.events.EventQueue
import api.AuthClient as ChunkSender
import listeners.StatsListener as EventDispatcher
import settings.SettingsHolder
import callstats.events.EventEntry.*
import java.util.ArrayList

class EventHandler(
    private val sender: ChunkSender,
    private val dispatcher: EventDispatcher,
    settings: SettingsHolder,
) {
    /**
     * Holds the open chunk that new entries join and the list of chunks already handed off for
     * sending; it lives as long as this handler.
     */
    private val queue = EventQueue()
    private val logger = settings.service
    /**
     * The timestamp is written onto the entry before it is queued, so the entry carries it when
     * its chunk is later sent.
     */
    fun handleEvent(entry: EventEntry, timestamp: Timestamp) {
        entry.timestamp = timestamp
        queue.current.entries.add(entry)

        // Entry types not listed here (network-quality test begin) fall to the else branch: queued and
        // logged but reach no dispatcher callback.
        when (entry) {
            is CallJoinBeginEntry -> dispatcher.onCallJoinBegin(entry.metaData)
            is AudioOnEntry -> dispatcher.onAudioOn(entry.metaData)
            is AudioOffEntry -> dispatcher.onAudioOff(entry.metaData)
            is AudioPlaybackFailureEntry -> dispatcher.onAudioPlaybackFailure(entry.metaData)
            is AudioTrackFailureEntry -> dispatcher.onAudioTrackFailure(entry.metaData)
            is DisconnectEntry -> dispatcher.onDisconnect(entry.metaData)
            is DominantSpeakerEntry -> dispatcher.onDominantSpeaker(entry.metaData)
            is LegacySwitchEntry -> dispatcher.onLegacySwitch(entry.metaData)
            is MediaPermissionEntry -> dispatcher.onMediaPermission(entry.metaData)
            is TransportConnectedEntry -> dispatcher.onTransportConnected(entry.metaData)
            is NetworkQualityTestEndEntry -> dispatcher.onNetworkQualityTestEnd(entry.metaData)
            is ParticipantRoleToggleEntry -> dispatcher.onParticipantRoleToggle(entry.metaData)
            is PingStatsEntry -> dispatcher.onPingStats(entry.metaData)
            is PreCallTestBeginEntry -> dispatcher.onPreCallTestBegin(entry.metaData)
            is PreCallTestCompleteEntry -> dispatcher.onPreCallTestComplete(entry.metaData)
            is ReconnectAttemptEntry -> dispatcher.onReconnectAttempt(entry.metaData)
            is ScreenShareRequestedEntry -> dispatcher.onScreenShareRequested(entry.metaData)
            is ScreenShareStartedEntry -> dispatcher.onScreenShareStarted(entry.metaData)
            is ScreenShareStoppedEntry -> dispatcher.onScreenShareStopped(entry.metaData)
            is VideoOffEntry -> dispatcher.onVideoOff(entry.metaData)
            is VideoOnEntry -> dispatcher.onVideoOn(entry.metaData)
            is VideoPlaybackFailureEntry -> dispatcher.onVideoPlaybackFailure(entry.metaData)
            is VideoTrackFailureEntry -> dispatcher.onVideoTrackFailure(entry.metaData)
            is WebSocketConnectedEntry -> dispatcher.onWebSocketConnected(entry.metaData)
            else -> Unit
        }

        logger.logInfo("Received event entry: ${entry.event} with metadata: ${entry.metaData}")

        // If major, send
        if (EventPriorityMap.priorities[entry.event] == EventPriority.MAJOR_EVENT) {
            // An event kind missing from the priority map yields null, which is not MAJOR_EVENT,
            // so such entries just stay queued. The chunk is detached and replaced before the
            // launch, so entries arriving while the send runs join the new chunk instead of the
            // one in flight.
            val chunk = queue.current
            queue.current = EventChunk(ArrayList())
            // The chunk goes into the sent list before sending is attempted, so it stays there
            // even when the send fails.
            queue.sent.add(chunk)

            // GlobalScope is not bound to this handler, so the send can outlive it and the caller
            // gets no completion or result.
            GlobalScope.launch {
                try {
                    sender.send(chunk)
                } catch (e: Exception) {
                    // The chunk is not re-queued or retried here.
                    logger.logError("Failed to send chunk, error -> ${e.message}")
                }
            }
        }
    }
}
