/*
 * An EventPayload naming a closed producer by id; id has no default, so it must be present.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerClosedModel")
data class WebSocketProducerClosedModel(
  val id: String,
) : EventPayload() {
  companion object;
}
