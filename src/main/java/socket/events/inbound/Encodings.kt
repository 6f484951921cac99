/*
 * Carries optional encoding settings, including an Rtx, for inbound socket payloads; every field
 * is null when absent.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.Encodings")
data class Encodings(
  val ssrc: Int? = null,
  val rtx: Rtx? = null,
  val scalabilityMode: String? = null,
) {
  companion object;
}
