/*
 * Serializable ICE candidate with required priority, ip, port, type and transport. All other
 * fields default to null, except component, which defaults to 1. When decoding, "network-id" and
 * "network-cost" keys are accepted as well as the property names.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.IceCandidate")
data class IceCandidate(@JsonNames("component") val component: Int = 1, @JsonNames("foundation") val foundation: String? = null, @JsonNames("priority") val priority: Int, @JsonNames("ip") val ip: String, @JsonNames("protocol") val protocol: Protocol? = null, @JsonNames("port") val port: Int, @JsonNames("type") val type: IceCandidateType, @JsonNames("tcpType") val tcpType: TcpType? = null, @JsonNames("transport") val transport: String, @JsonNames("raddr") val raddr: String? = null, @JsonNames("rport") val rport: Int? = null, @JsonNames("generation") val generation: Int? = null, @JsonNames("network-id") val networkId: Int? = null, @JsonNames("network-cost") val networkCost: Int? = null) {
    /**
     * This shorter constructor fixes component at 1 and leaves raddr, rport, generation, networkId
     * and networkCost null.
     */
    constructor(foundation: String?, priority: Int, ip: String, protocol: Protocol?, port: Int, type: IceCandidateType, tcpType: TcpType?, transport: String) : this(component = 1, foundation = foundation, priority = priority, ip = ip, protocol = protocol, port = port, type = type, tcpType = tcpType, transport = transport)
}
