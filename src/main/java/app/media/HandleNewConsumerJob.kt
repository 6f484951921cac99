/*
 * Runs the owner's internal new-consumer handling while holding owner.mediaMutex, so it never
 * overlaps other work guarded by that mutex. Any Exception thrown inside is logged rather than
 * propagated, and withLock releases the mutex either way.
 */
package app.media

import app.observability.AppLogger
import kotlinx.coroutines.sync.withLock
import socket.events.inbound.WebSocketConsumerModel

class HandleNewConsumerJob(
    private val owner: MediaSoupHandler,
    private val consumer: WebSocketConsumerModel,
    private val onDone: () -> Unit,
) {
    suspend fun run() {
        owner.mediaMutex.withLock {
            try {
                owner.handleNewConsumerInternal(consumer, onDone)
            } catch (e: Exception) {
                AppLogger.logException("DyteMediaSoup::handleNewConsumer", e)
            }
        }
    }
}
