/*
 * Wraps a consumer's pause2 call as a suspending invokable task.
 */
package app.media

import hive.HiveConsumer

class ConsumerPauseTask(private val consumer: HiveConsumer){
    suspend operator fun invoke() {
        consumer.pause2()
    }
}
