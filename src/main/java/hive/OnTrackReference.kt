/*
 * Suspendable callable that hands each TrackEvent to the transport's _onTrack.
 */
package hive

import rtc.encoding.TrackEvent

internal class OnTrackReference(private val transport: HiveTransport) {
    suspend operator fun invoke(track: TrackEvent) {
        transport._onTrack(track)
    }
}
