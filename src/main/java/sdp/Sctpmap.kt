/*
 * Serializable record of an application name plus two required integers, one being a maximum
 * message size.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class Sctpmap(
		@JsonNames("app") val app: String,
		@JsonNames("sctpmanNumber") val sctpmanNumber: Int,
		@JsonNames("maxMesasgeSize") val maxMessageSize: Int
) {
}
