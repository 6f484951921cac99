/*
 * Callable that reads a text frame as a string and gives it to the listener's onConnected as a
 * TextMessage; the frame is read only when a listener exists.
 */
package app.ixtarix

import io.ktor.websocket.Frame
import io.ktor.websocket.readText

class TextDispatch(
  private val listener: IxtarixListener?,
  private val client: Ixtarix,
  private val frame: Frame.Text
) : () -> Unit {
  override fun invoke() {
    listener?.onConnected(
      client,
      Message.TextMessage(
        frame.readText()
      )
    )
  }
}
