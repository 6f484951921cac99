package app.media.track

import app.media2.SctpCapabilities
import app.media2.SignalMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import rtc.encoding.RtcStatsReport

/**
 * A transport's handler of its peer connection. It reports "@connect" and
 * "@connectionstatechange" to the transport on [signaling].
 */
abstract class ConsumerHandler {
    val signaling = MutableSharedFlow<SignalMessage>()
    val events: MutableSharedFlow<SignalMessage> get() = signaling

    abstract fun getRtpCapabilities(): SctpCapabilities

    /** The statistics of what the producer with this local id sends. */
    abstract suspend fun getSenderStats(localId: String): Any?

    /** The statistics of what the consumer with this local id receives. */
    abstract suspend fun getStats(localId: String): RtcStatsReport?

    abstract suspend fun close()
}
