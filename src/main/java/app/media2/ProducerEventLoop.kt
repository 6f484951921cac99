package app.media2

/**
 * ProducerEventLoop calls ProducerEventCollector to collect events from the producer
 */
class ProducerEventLoop(
    private val producer: Producer,
    private val transport: Transport,
) {

    /**
     * Suspends until the producer's event flow completes, passing every event to one collector.
     */
    suspend fun run() {
        val eventCollector = ProducerEventCollector(transport, producer)
        producer.events.collect(eventCollector)
    }
}
