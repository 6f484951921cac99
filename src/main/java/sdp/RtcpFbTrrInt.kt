/*
 * Holds a payload number paired with an integer value, serializable with kotlinx.serialization.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class RtcpFbTrrInt(
		@JsonNames("payload") val payload: Int,
		@JsonNames("value") val value: Int
) {
}
