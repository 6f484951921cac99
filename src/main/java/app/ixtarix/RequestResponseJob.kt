/*
 * Suspends until the deferred holds a message, then wraps it in Result.Success; it never returns a
 * Failure itself.
 */
package app.ixtarix

import kotlinx.coroutines.CompletableDeferred
import socket.SocketMessage

class RequestResponseJob(
  private val deferred: CompletableDeferred<SocketMessage>,
) {
  suspend operator fun invoke(): Result.Success<SocketMessage> {
    val message = deferred.await()
    return Result.Success(message)
  }
}
