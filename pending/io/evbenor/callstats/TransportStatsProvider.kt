package io.evbenor.callstats

import app.media2.Transport
import hive.HiveTransport
import rtc.encoding.StatsObserver
import rtc.encoding.StatsReport
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TransportStatsProvider(
    private val usePeerConnection: Boolean,
    private val session: Transport? = null,
    private val peerConnection: HiveTransport? = null
) {

    /**
     * Throws if the selected transport is closed. The peer-connection path returns at most one
     * report.
     */
    suspend fun getStats(): List<StatsReport> {
        if (usePeerConnection) {
            if (peerConnection!!.closed) {
                throw IllegalStateException("closed")
            }
            val pc = peerConnection.remoteRtpParams._pc
            // Suspends until the native observer calls back. If it never calls back, this never
            // resumes.
            val report: StatsReport? = suspendCoroutine { resolve ->
                pc.nativePeerConnection.getStats(
                    StatsObserver { resolve.resume(it) }
                )
            }
            return if (report != null) listOf(report) else emptyList()
        } else {
            if (session!!.closed) {
                throw Exception("closed")
            }
            return session.mediaBridge!!.transportStats()
        }
    }

}
