/*
 * Reads frames from the session in a loop while the scope is active and routes each by type to
 * Ixtarix's binary, text or close handler. A close frame is handled and then ends the loop. A
 * failure while handling one frame is logged and sent to listener.onError, and reading goes on. A
 * failure of the channel itself ends the loop and goes to Ixtarix.onConnectionLost.
 */
package app.ixtarix

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class IncomingMessagesJob(
  private val session: DefaultClientWebSocketSession,
  private val client: Ixtarix,
  private val listener: IxtarixListener?,
) {
  suspend operator fun CoroutineScope.invoke() {
    try {
      while (isActive) {
        // receive suspends until a frame arrives; if it throws, for example on a closed channel,
        // the outer catch handles it as a lost connection.
        val next = session.incoming.receive()
        try {
          when (next) {
            is Frame.Binary -> Ixtarix.onBinaryFrame(client, next, listener)
            is Frame.Text -> Ixtarix.onTextFrame(client, next, listener)
            is Frame.Close -> {
              Ixtarix.onCloseFrame(client, next, listener)
              // a close frame ends the read loop
              return
            }
            else -> client.logger.warn(
              "Ixtarix: other unknown frame received -> $next"
            )
          }
        } catch (ioException: IOException) {
          client.logger.error(
            "Ixtarix: error while decoding message -> ${ioException.message}"
          )
          listener?.onError(client, ioException)
        } catch (exception: Exception) {
          client.logger.error(
            "Ixtarix: error while processing message -> ${exception.message}"
          )
          listener?.onError(client, exception)
        }
      }
    } catch (exception: Exception) {
      client.logger.error(
        "Ixtarix: error while reading socket -> ${exception.message}"
      )
      Ixtarix.onConnectionLost(
        client,
        exception,
        listener
      )
    }
  }
}
