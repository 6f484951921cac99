/*
 * Watches one consumer's signal flow and, on "@close", drops that consumer from the transport's
 * consumer map and stops its media on the bridge. All other message types are ignored. run
 * suspends until the flow ends.
 */
package app.media2

import kotlinx.coroutines.flow.FlowCollector

internal class HandleConsumerJob(
    private val consumer: Consumer,
    private val transport: Transport,
) {
    suspend fun run() {
        consumer.observer.collect(ConsumerCollector(transport, consumer))
    }

    // Forgets the consumer and stops receiving its media once it reports "@close".
    private class ConsumerCollector(private val transport: Transport, private val consumer: Consumer) : FlowCollector<SignalMessage> {
        override suspend fun emit(value: SignalMessage) {
            when (value.type) {
                "@close" -> {
                    transport.consumers.remove(consumer.id)
                    // The removal above happens in every case; stopReceiving is skipped when the
                    // transport is already closed or has no media bridge.
                    if (!transport.closed) {
                        transport.mediaBridge?.stopReceiving(consumer.localID)
                    }
                }
            }
        }
    }
}
