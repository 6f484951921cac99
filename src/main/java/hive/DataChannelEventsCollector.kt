/*
 * Suspends while collecting transport.unifiedPlan events, passing each one to a
 * DataChannelEventSink bound to the same transport.
 */
package hive

import kotlinx.coroutines.CoroutineScope

internal class DataChannelEventsCollector(private val transport: HiveTransport) {
    suspend operator fun invoke(scope: CoroutineScope) {
        transport.unifiedPlan.events.collect(DataChannelEventSink(transport))
    }
}
