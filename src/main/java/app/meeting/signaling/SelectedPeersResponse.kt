/*
 * Holds two lists of peer id strings, audio_peers and compulsory_peers, as an immutable proto3
 * message encoded by SelectedPeersResponseAdapter through the companion ADAPTER. Both lists are
 * stored through immutableCopyOf. Together with unknownFields, they take part in equality and
 * hashing, and both lists appear in the text form.
 */
package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.Message
import com.squareup.wire.internal.immutableCopyOf

class SelectedPeersResponse(
    audio_peers: List<String> = emptyList(),
    compulsory_peers: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SelectedPeersResponse, Nothing>(
    ADAPTER, unknownFields
) {
    @JvmField
    val audio_peers: List<String> = immutableCopyOf("audio_peers", audio_peers)
    @JvmField
    val compulsory_peers: List<String> = immutableCopyOf("compulsory_peers", compulsory_peers)
    companion object {
        @JvmField
        val ADAPTER = SelectedPeersResponseAdapter(SelectedPeersResponse::class)
    }
    /**
     * With no builder, a changed response has to be made by calling the constructor, best with
     * named arguments.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersResponse) return false
        if (unknownFields != other.unknownFields) return false
        // Lists are compared in order, so the same ids in a different order make the responses
        // unequal.
        if (audio_peers != other.audio_peers) return false
        if (compulsory_peers != other.compulsory_peers) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + audio_peers.hashCode()
            result = result * 37 + compulsory_peers.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // Empty lists are skipped, so a response with both lists empty prints as
        // SelectedPeersResponse{}.
        if (audio_peers.isNotEmpty()) ToStringParts.addList(audio_peers, "audio_peers=", elements)
        if (compulsory_peers.isNotEmpty()) ToStringParts.addList(compulsory_peers, "compulsory_peers=", elements)
        return elements.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")
    }
}
