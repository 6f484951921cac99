package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/*
 * Simulcast attribute kept as a single raw value.
 */
@Serializable
class Simulcast03(
		@JsonNames("value") val value: String
) {
}
