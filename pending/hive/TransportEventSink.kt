package hive

import kotlinx.coroutines.flow.FlowCollector

internal class TransportEventSink(private val transport: HiveTransport) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as HiveEvent

        when (event.name) {
            "connected" -> {
                transport.connectionStatus.N(true)
            }
            "close", "disconnect" -> {
                transport.connectionStatus.N(false)
            }
            else -> {
            }
        }
    }
}
