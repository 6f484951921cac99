/*
 * Wraps a map of WebSocketPoll values, keyed by string, as an EventPayload; a missing map decodes
 * as empty.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollsModel")
data class WebSocketPollsModel(
  val polls: Map<String, WebSocketPoll> = emptyMap(),
) : EventPayload() {
  companion object;
}
