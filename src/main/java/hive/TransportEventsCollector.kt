/*
 * Suspends while collecting transport.events into a TransportEventSink, so connectionStatus
 * follows that flow for as long as collection runs.
 */
package hive

import kotlinx.coroutines.CoroutineScope

internal class TransportEventsCollector(private val transport: HiveTransport) {
    suspend operator fun invoke(scope: CoroutineScope) {
        transport.events.collect(TransportEventSink(transport))
    }
}
