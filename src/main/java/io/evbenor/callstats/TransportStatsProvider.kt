/*
 * Fetches WebRTC statistics from one of two transports chosen by usePeerConnection, and the chosen
 * transport must have been supplied.
 */
package io.evbenor.callstats

import app.media2.Transport
import hive.HiveTransport
import rtc.encoding.RtcStatsReport

class TransportStatsProvider(
    val usePeerConnection: Boolean,
    val session: Transport? = null,
    val peerConnection: HiveTransport? = null
) {

    /**
     * Throws if the selected transport is closed. The peer-connection path returns one report.
     */
    suspend fun getStats(): List<RtcStatsReport> {
        if (usePeerConnection) {
            if (peerConnection!!.closed) {
                // The two paths throw different types, IllegalStateException here and a plain
                // Exception below.
                throw IllegalStateException("closed")
            }
            return listOf(peerConnection.unifiedPlan.pc.getStats())
        } else {
            if (session!!.closed) {
                throw Exception("closed")
            }
            // The list comes as-is from the media bridge, and mediaBridge must be non-null.
            return session.mediaBridge!!.getTransportStats()
        }
    }

}
