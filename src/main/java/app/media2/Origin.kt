/*
 * Serializable origin fields with defaults. Every field except sessionVersion must be present when
 * decoding. sessionVersion, ipVer and address can be changed after construction.
 */
package app.media2

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.Origin")
class Origin (@Required @JsonNames("username") val username: String = "mediasoup-client", @Required @JsonNames("sessionId") val sessionId: Long = 10000, @JsonNames("sessionVersion") var sessionVersion: Int = 0, @Required @JsonNames("netType") val netType: String = "IN", @Required @JsonNames("ipVer") var ipVer: Int = 4, @Required @JsonNames("address") var address: String = "0.0.0.0")
