/*
 * Holds one ICE candidate as a kotlinx-serializable value. The constructor takes no arguments and
 * every property is read-only and starts null, so values arrive only through decoding. The
 * SerialName fixes the name the serializer records for the class. equals and hashCode both cover
 * all seven fields, so decoded candidates compare by content.
 */
package outbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.IceCandidate")
class IceCandidate() {
    val foundation: String? = null
    val ip: String? = null
    val port: Int? = null
    val priority: Int? = null
    val protocol: String? = null
    val type: String? = null
    val tcpType: String? = null

    override fun toString(): String = "IceCandidate(" +
            "foundation=$foundation, " +
            "ip=$ip, " +
            "port=$port, " +
            "priority=$priority, " +
            "protocol=$protocol, " +
            "type=$type, " +
            "tcpType=$tcpType)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IceCandidate) return false
        if (foundation != other.foundation) return false
        if (ip != other.ip) return false
        if (port != other.port) return false
        if (priority != other.priority) return false
        if (protocol != other.protocol) return false
        if (type != other.type) return false
        if (tcpType != other.tcpType) return false
        return true
    }

    /**
     * Folds the fields in declared order as hash * 31 + next, with a null counting as 0. With
     * every field null the result is 0, and large sums wrap around in Int arithmetic.
     */
    override fun hashCode(): Int {
        var hash = foundation?.hashCode() ?: 0
        hash = hash * 31 + (ip?.hashCode() ?: 0)
        hash = hash * 31 + (port?.hashCode() ?: 0)
        hash = hash * 31 + (priority?.hashCode() ?: 0)
        hash = hash * 31 + (protocol?.hashCode() ?: 0)
        hash = hash * 31 + (type?.hashCode() ?: 0)
        return hash * 31 + (tcpType?.hashCode() ?: 0)
    }
}
