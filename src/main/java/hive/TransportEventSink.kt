/*
 * Mirrors transport events into connectionStatus. "connected" sets it to true, "close" and
 * "disconnect" set it to false, and every other event type leaves it unchanged. Values that are
 * not a HiveEvent throw on the cast.
 */
package hive

import kotlinx.coroutines.flow.FlowCollector

internal class TransportEventSink(private val transport: HiveTransport) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as HiveEvent

        when (event.type) {
            "connected" -> {
                transport.connectionStatus.value = true
            }
            "close", "disconnect" -> {
                transport.connectionStatus.value = false
            }
            else -> {
            }
        }
    }
}
