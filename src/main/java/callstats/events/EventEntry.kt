/*
 * Defines a closed set of serializable call-event records, each pairing a reassignable Timestamp
 * and an EventData payload with an EventKind that the concrete subclass fixes. Callers choose the
 * kind by choosing which subclass to construct, and no two subclasses here share a kind. Because
 * the base is sealed and serializable, kotlinx.serialization can encode any entry polymorphically
 * and tag it with its concrete subclass, so decoding rebuilds the same type. Five subclasses
 * narrow metaData to a specific EventData subtype, so those events cannot be built with a
 * mismatched payload.
 */
package callstats.events

import kotlinx.serialization.Serializable

@Serializable
sealed class EventEntry {
    /**
     * This is the only mutable member, so code holding an entry can restamp it after construction,
     * while the kind and the payload stay as built.
     */
    abstract var timestamp: Timestamp
    /**
     * Subclasses set this in their bodies rather than through their constructors, so every
     * constructor takes only the timestamp and the payload.
     */
    abstract val event: EventKind
    /**
     * The base type accepts any EventData, and a subclass may override it with a narrower subtype
     * to tie a kind to its payload shape.
     */
    abstract val metaData: EventData

    @Serializable
    class AudioOnEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        /**
         * The kind is fixed per class, so this entry is always AUDIO_ON, whatever payload it
         * carries.
         */
        override val event = EventKind.AUDIO_ON
    }

    @Serializable
    class AudioOffEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.AUDIO_OFF
    }

    @Serializable
    class VideoOnEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.VIDEO_ON
    }

    @Serializable
    class VideoOffEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.VIDEO_OFF
    }

    @Serializable
    class AudioPlaybackFailureEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.AUDIO_PLAY_FAILED
    }

    @Serializable
    class AudioTrackFailureEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        /**
         * This class, named for a track failure, is tagged AUDIO_TRACK_MUTED, so consumers
         * filtering by kind see it under that value.
         */
        override val event = EventKind.AUDIO_TRACK_MUTED
    }

    @Serializable
    class PreCallTestBeginEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.PRECALL_TEST_BEGIN
    }

    /**
     * The payload is narrowed to PreCallTestData, so a completed pre-call test must carry that
     * data, while the begin entry above accepts any EventData.
     */
    @Serializable
    class PreCallTestCompleteEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData.PreCallTestData,
    ): EventEntry() {
        override val event = EventKind.PRECALL_TEST_COMPLETE
    }

    @Serializable
    class MediaPermissionEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.MEDIA_PERMISSION
    }

    /**
     * The payload is narrowed to CallJoinData, so a join-begin entry cannot be created without
     * call-join details.
     */
    @Serializable
    class CallJoinBeginEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData.CallJoinData
    ): EventEntry() {
        override val event = EventKind.CALL_JOIN_BEGIN
    }

    @Serializable
    class ReconnectAttemptEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.RECONNECT_ATTEMPT
    }

    @Serializable
    class WebSocketConnectedEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.WEBSOCKET_CONNECTED
    }

    @Serializable
    class TransportConnectedEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.TRANSPORT_CONNECTED
    }

    /**
     * The payload is narrowed to ParticipantRoleData, and the kind recorded is PARTICIPANT_ROLE.
     */
    @Serializable
    class ParticipantRoleToggleEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData.ParticipantRoleData,
    ): EventEntry() {
        override val event = EventKind.PARTICIPANT_ROLE
    }

    @Serializable
    class NetworkQualityTestBeginEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.NET_QUALITY_TEST_BEGIN
    }

    /**
     * Only the end of a network quality test carries NetworkQualityTestData, and its begin entry
     * takes plain EventData.
     */
    @Serializable
    class NetworkQualityTestEndEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData.NetworkQualityTestData,
    ): EventEntry() {
        override val event = EventKind.NET_QUALITY_TEST_END
    }

    @Serializable
    class DominantSpeakerEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData,
    ): EventEntry() {
        override val event = EventKind.DOMINANT_SPEAKER
    }

    /**
     * The payload is narrowed to PingStatsData, so each PING_STAT entry holds ping statistics.
     */
    @Serializable
    class PingStatsEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData.PingStatsData
    ): EventEntry() {
        override val event = EventKind.PING_STAT
    }

    @Serializable
    class LegacySwitchEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.LEGACY_SWITCH
    }

    @Serializable
    class DisconnectEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.DISCONNECT
    }

    @Serializable
    class ScreenShareRequestedEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.SCREENSHARE_START_REQUESTED
    }

    @Serializable
    class ScreenShareStartedEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.SCREENSHARE_STARTED
    }

    @Serializable
    class ScreenShareStoppedEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.SCREENSHARE_STOPPED
    }

    @Serializable
    class VideoPlaybackFailureEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        override val event = EventKind.VIDEO_PLAY_FAILED
    }

    @Serializable
    class VideoTrackFailureEntry(
        override var timestamp: Timestamp,
        override val metaData: EventData
    ): EventEntry() {
        /**
         * This class mirrors the audio case above: named for a track failure, it is tagged
         * VIDEO_TRACK_MUTED.
         */
        override val event = EventKind.VIDEO_TRACK_MUTED
    }
}
