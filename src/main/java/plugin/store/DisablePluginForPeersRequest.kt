package plugin.store

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Request to disable a plugin for the given peers.
 */
class DisablePluginForPeersRequest(
    val pluginId: String = "",
    peerIds: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
): j_2<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The value returned by a_2.I is stored, not the list passed in. Equality and hashing use this
     * stored value.
     */
    val peerIds: List<String> = a_2.I("peer_ids", peerIds)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForPeersRequest) return false
        // peerIds compare by content and order, so the same ids in another order make a different
        // request.
        return b() == other.b() && pluginId == other.pluginId && peerIds == other.peerIds
    }

    override fun hashCode(): Int {
        // Zero in c means not computed; a hash that really is 0 is recomputed on each call.
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + pluginId.hashCode()
            // With b() hashing to 1 and pluginId to 2, the partial result is 1*37+2 = 39 before
            // peerIds is mixed in.
            result = result * 37 + peerIds.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + a_2.M(pluginId))
        // An empty peerIds is left out of the text, while pluginId is always shown.
        if (peerIds.isNotEmpty()) add("peer_ids=$peerIds")
    }.joinToString(", ", "DisablePluginForPeersRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: m_2<DisablePluginForPeersRequest> = object : m_2<DisablePluginForPeersRequest>(
            3,
            DisablePluginForPeersRequest::class,
            2,
            null
        ) {
            override fun i(value: DisablePluginForPeersRequest): Int {
                var size = value.b().size
                if (value.pluginId != "") size += m_2.p.j(1, value.pluginId)
                // Unlike pluginId, peerIds has no emptiness check here. The whole list is passed
                // even when empty, and the same holds in d and e.
                size += m_2.p.a().j(2, value.peerIds)
                return size
            }

            override fun d(writer: j0_2, value: DisablePluginForPeersRequest) {
                if (value.pluginId != "") m_2.p.g(writer, 1, value.pluginId)
                m_2.p.a().g(writer, 2, value.peerIds)
                writer.a(value.b())
            }

            // Reverse of d: b() first, then peerIds, then pluginId.
            override fun e(writer: l0_2, value: DisablePluginForPeersRequest) {
                writer.d(value.b())
                m_2.p.a().h(writer, 2, value.peerIds)
                if (value.pluginId != "") m_2.p.h(writer, 1, value.pluginId)
            }

            override fun b(reader: i0_2): DisablePluginForPeersRequest {
                var pluginId: String = ""
                val peerIds = mutableListOf<String>()
                val unknownFields = reader.d()
                while (true) {
                    when (val tag = reader.g()) {
                        -1 -> break
                        1 -> pluginId = m_2.p.b(reader)
                        // Each tag 2 appends one id, so repeats build up in read order instead of
                        // replacing each other.
                        2 -> peerIds.add(m_2.p.b(reader))
                        else -> reader.j(tag)
                    }
                }
                return DisablePluginForPeersRequest(
                    pluginId = pluginId,
                    peerIds = peerIds,
                    unknownFields = reader.e(unknownFields)
                )
            }
        }
    }
}
