/*
 * Holds a producer request, a producer and a completion callback, and run passes all three
 * unchanged to hive.dispatchProducer.
 */
package app.media

import hive.HiveProducer

class CreateProducerJob(
    private val hive: HiveMediaHandler,
    private val request: ProducerRequest,
    private val producer: HiveProducer,
    private val onDone: () -> Unit,
) {
    suspend fun run() {
        hive.dispatchProducer(request, producer, onDone)
    }
}
