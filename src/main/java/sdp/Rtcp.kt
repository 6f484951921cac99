/*
 * Serializable SDP rtcp attribute holding the RTCP port together with network type, IP version and
 * address.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Rtcp")
class Rtcp(
    @JsonNames("port") val port: Int,
    @JsonNames("netType") val netType: String,
    @JsonNames("ipVer") val ipVer: Int,
    @JsonNames("address") val address: String,
)
