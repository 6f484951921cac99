/*
 * Describes one RTP payload mapping from a payload number to a codec name and rate, serializable
 * as JSON.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class Rtp(
		@JsonNames("payload") val payload: Int,
		@JsonNames("codec") val codec: String,
		@JsonNames("rate") val rate: Int
) {
	/**
	 * Declared outside the constructor, so it starts as null and must be set afterwards.
	 */
	@JsonNames("encoding") var encoding: Int? = null
}
