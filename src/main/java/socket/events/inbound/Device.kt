/*
 * Describes a client's device and browser as a serializable value for inbound socket payloads.
 */
package socket.events.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.Device")
data class Device(
  val isMobile: Boolean = false,
  val sdkName: String? = null,
  val browserName: String? = null,
  val osName: String? = null,
  val browserVersion: String? = null,
  val osVersionName: String? = null,
  val engineName: String? = null,
) {
  companion object;
}
