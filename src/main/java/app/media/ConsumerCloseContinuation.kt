/*
 * Suspending block that calls resume2 on the wrapped hive consumer when it is launched in a
 * coroutine.
 */
package app.media

import hive.HiveConsumer
import kotlinx.coroutines.CoroutineScope

/**
 * Resumes the given hive consumer.
 */
internal class ConsumerCloseContinuation(
    private val consumer: HiveConsumer
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        consumer.resume2()
    }
}
