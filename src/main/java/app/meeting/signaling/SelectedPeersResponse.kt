package app.meeting.signaling

import okio.ByteString
import app.collect.internal.j_2

/**
 * Two independent peer-id lists: tag 1 fills audio_peers and tag 2 fills compulsory_peers. Nothing
 * here stops an id from appearing in both.
 */
class SelectedPeersResponse(
    audio_peers: List<String> = emptyList(),
    compulsory_peers: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : j_2<SelectedPeersResponse, Nothing>(
    ADAPTER, unknownFields
) {
    @JvmField
    val audio_peers: List<String> = g7.a_2.I("audio_peers", audio_peers)
    @JvmField
    val compulsory_peers: List<String> = g7.a_2.I("compulsory_peers", compulsory_peers)
    companion object {
        @JvmField
        val ADAPTER = SelectedPeersResponseAdapter(SelectedPeersResponse::class)
    }
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersResponse) return false
        if (b() != other.b()) return false
        // Both lists compare element-wise and in order, so reordered ids make the messages
        // unequal.
        if (audio_peers != other.audio_peers) return false
        if (compulsory_peers != other.compulsory_peers) return false
        return true
    }

    override fun hashCode(): Int {
        var result = c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + audio_peers.hashCode()
            result = result * 37 + compulsory_peers.hashCode()
            c = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // Each list is left out when empty, so with both empty this prints
        // SelectedPeersResponse{}.
        if (audio_peers.isNotEmpty()) ToStringParts.addList(audio_peers, "audio_peers=", elements)
        if (compulsory_peers.isNotEmpty()) ToStringParts.addList(compulsory_peers, "compulsory_peers=", elements)
        return elements.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")
    }
}
