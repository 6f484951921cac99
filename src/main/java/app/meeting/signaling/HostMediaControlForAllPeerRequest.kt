/*
 * Holds three on/off media flags as an immutable proto3 message, encoded by
 * HostMediaControlForAllPeerRequestAdapter through the companion ADAPTER. New values come only
 * from the constructor, because newBuilder always throws. Equality, hashing and text all cover the
 * three flags, and equality and hashing also cover unknownFields.
 */
package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.Message

class HostMediaControlForAllPeerRequest(
    @JvmField val audio: Boolean = false,
    @JvmField val video: Boolean = false,
    @JvmField val screenShare: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForAllPeerRequest, Nothing>(
    ADAPTER, unknownFields
) {
    companion object {
        @JvmField
        val ADAPTER = HostMediaControlForAllPeerRequestAdapter()
    }
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForAllPeerRequest) return false
        // Unread fields kept from decoding count toward equality, so two requests with the same
        // flags but different unknown bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (audio != other.audio) return false
        if (video != other.video) return false
        if (screenShare != other.screenShare) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        // A nonzero result is stored in the inherited hashCode field. With audio true, a running
        // value h becomes h*37+1231, the Boolean hash of true.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + audio.hashCode()
            result = result * 37 + video.hashCode()
            result = result * 37 + screenShare.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        elements += """audio=$audio"""
        elements += """video=$video"""
        // The label here is screen_share, not the property name screenShare.
        elements += """screen_share=$screenShare"""
        return elements.joinToString(prefix = "HostMediaControlForAllPeerRequest{", separator = ", ", postfix = "}")
    }
}
