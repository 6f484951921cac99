/*
 * When invoked inside a coroutine, runs transport.handleProduce for the producer captured at
 * construction.
 */
package hive

import kotlinx.coroutines.CoroutineScope

internal class ProduceFinalizer(private val transport: HiveTransport, private val producer: HiveProducer) {
    suspend operator fun invoke(scope: CoroutineScope) {
        transport.handleProduce(producer)
    }
}
