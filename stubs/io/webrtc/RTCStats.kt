// Stand-in for WebRTC's statistics types (org.webrtc, here io.webrtc): the standard RTCStats
// report with its callback, and the legacy StatsReport with StatsObserver.
package io.webrtc

class RTCStats(
    val timestampUs: Double,
    val type: String,
    val id: String,
    val members: Map<String, Any>,
)

class RTCStatsReport(val timestampUs: Double, val statsMap: Map<String, RTCStats>)

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}

class StatsReport(@JvmField val id: String, @JvmField val type: String, @JvmField val timestamp: Double, @JvmField val values: Array<Value>) {
    class Value(@JvmField val name: String, @JvmField val value: String)
}

fun interface StatsObserver {
    fun onComplete(reports: Array<StatsReport>)
}
