/*
 * Suspending block that sends the stored consumer toggle request through the hive's signaler when
 * it is launched in a coroutine.
 */
package app.media

import app.meeting.signaling.ConsumerToggleRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the signaler to resume the given consumer.
 */
internal class ConsumerResumeContinuation(
    private val hive: DyteHive,
    private val consumer: ConsumerToggleRequest
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        hive.signaler.toggleConsumer(consumer)
    }
}
