/*
 * Builds the join-room request: device, display name, RTP capabilities and two flags, serialized
 * under a fixed name. The four var fields can be set after construction, while isLegacy changes
 * only through decoding. Comparing two requests delegates to the equals of Device and
 * RouterCapabilitiesModel for those fields.
 */
package outbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.events.inbound.Device

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.JoinRoomPayloadRequestModel")
class JoinRoomPayloadRequestModel() {
    var device: Device? = null
    var displayName: String? = null
    var rtpCapabilities: RouterCapabilitiesModel? = null
    /**
     * Read-only with a default, so a freshly built request always has false here.
     */
    val isLegacy: Boolean = false
    var audioMuted: Boolean = false

    override fun toString(): String = "JoinRoomPayloadRequestModel(" +
            "device=$device, " +
            "displayName=$displayName, " +
            "rtpCapabilities=$rtpCapabilities, " +
            "isLegacy=$isLegacy, " +
            "audioMuted=$audioMuted)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JoinRoomPayloadRequestModel) return false
        if (device != other.device) return false
        if (displayName != other.displayName) return false
        if (rtpCapabilities != other.rtpCapabilities) return false
        if (isLegacy != other.isLegacy) return false
        if (audioMuted != other.audioMuted) return false
        return true
    }

    /**
     * The four var fields feed the hash, so setting any of them changes the result. The two
     * Boolean flags always contribute their hashCode, since they cannot be null.
     */
    override fun hashCode(): Int {
        var hash = device?.hashCode() ?: 0
        hash = hash * 31 + (displayName?.hashCode() ?: 0)
        hash = hash * 31 + (rtpCapabilities?.hashCode() ?: 0)
        hash = hash * 31 + isLegacy.hashCode()
        return hash * 31 + audioMuted.hashCode()
    }
}
