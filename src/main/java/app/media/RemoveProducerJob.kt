/*
 * run closes the held producer, passing null to close.
 */
package app.media

import hive.HiveProducer

class RemoveProducerJob(
    private val producer: HiveProducer,
) {
    suspend fun run() {
        producer.close(null)
    }
}
