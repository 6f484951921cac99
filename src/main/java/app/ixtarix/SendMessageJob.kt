/*
 * Builds a SocketMessage from event, id and optional payload, encodes it with ADAPTER and sends it
 * as one final binary frame on the client's current session. Any failure, a missing session
 * included, is logged and returned as a Failure holding a ReconnectFailure.
 */
package app.ixtarix

import core.ClientException
import app.ixtarix.ReconnectResult.ReconnectFailure
import io.ktor.websocket.Frame
import kotlin.coroutines.cancellation.CancellationException
import okio.ByteString.Companion.toByteString
import socket.SocketMessage

class SendMessageJob(
  private val event: Int,
  private val messageId: String,
  private val payload: ByteArray?,
  private val client: Ixtarix,
) {
  suspend operator fun invoke(): Result<Unit, ClientException> {
    return try {
      val message =
        SocketMessage(
          event = event,
          id = messageId,
          payload = payload?.let {
            it.toByteString()
          }
        )
      val encoded = SocketMessage.ADAPTER.encode(message)
      
      (client.session ?: throw IllegalStateException("no open session")).send(Frame.Binary(true, encoded))
      Result.Success(Unit)
    } catch (exception: CancellationException) {
      throw exception
    } catch (exception: Exception) {
      client.logger.error(
        "Ixtarix: failed to send {event: $event, messageId: $messageId} -> ${exception.message}"
      )
      Result.Failure(ReconnectFailure(event, exception))
    }
  }
}
