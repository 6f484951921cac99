package plugin.store

import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Request to disable a plugin for the given peers.
 */
class DisablePluginForPeersRequest(
    val pluginId: String = "",
    peerIds: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
): Message<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The value returned by immutableCopyOf is stored, not the list passed in. Equality and hashing use this
     * stored value.
     */
    val peerIds: List<String> = immutableCopyOf("peer_ids", peerIds)

    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForPeersRequest) return false
        // peerIds compare by content and order, so the same ids in another order make a different
        // request.
        return unknownFields == other.unknownFields && pluginId == other.pluginId && peerIds == other.peerIds
    }

    override fun hashCode(): Int {
        // Zero in hashCode means not computed; a hash that really is 0 is recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            // With unknownFields hashing to 1 and pluginId to 2, the partial result is 1*37+2 = 39 before
            // peerIds is mixed in.
            result = result * 37 + peerIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + sanitize(pluginId))
        // An empty peerIds is left out of the text, while pluginId is always shown.
        if (peerIds.isNotEmpty()) add("peer_ids=$peerIds")
    }.joinToString(", ", "DisablePluginForPeersRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: ProtoAdapter<DisablePluginForPeersRequest> = object : ProtoAdapter<DisablePluginForPeersRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            DisablePluginForPeersRequest::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            override fun encodedSize(value: DisablePluginForPeersRequest): Int {
                var size = value.unknownFields.size
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                // Unlike pluginId, peerIds has no emptiness check here. The whole list is passed
                // even when empty, and the same holds in both encode methods.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peerIds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DisablePluginForPeersRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse of encode(ProtoWriter): unknownFields first, then peerIds, then pluginId.
            override fun encode(writer: ReverseProtoWriter, value: DisablePluginForPeersRequest) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): DisablePluginForPeersRequest {
                var pluginId: String = ""
                val peerIds = mutableListOf<String>()
                val unknownFields = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        // Each tag 2 appends one id, so repeats build up in read order instead of
                        // replacing each other.
                        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DisablePluginForPeersRequest(
                    pluginId = pluginId,
                    peerIds = peerIds,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }

            override fun redact(value: DisablePluginForPeersRequest): DisablePluginForPeersRequest = value
        }
    }
}
