package plugin.store

import com.squareup.wire.internal.sanitize
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class DisablePluginForRoomRequest(
    val pluginId: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
): Message<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForRoomRequest) return false
        // Equal only when unknownFields and pluginId both match.
        return unknownFields == other.unknownFields && pluginId == other.pluginId
    }

    override fun hashCode(): Int {
        // Zero in hashCode means not computed. With unknownFields hashing to 1 and pluginId to 2, the stored hash
        // is 1*37+2 = 39.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + sanitize(pluginId))
    }.joinToString(", ", "DisablePluginForRoomRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: ProtoAdapter<DisablePluginForRoomRequest> = object : ProtoAdapter<DisablePluginForRoomRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            DisablePluginForRoomRequest::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            override fun encodedSize(value: DisablePluginForRoomRequest): Int {
                var size = value.unknownFields.size
                // An empty pluginId adds nothing to the size, matching the checks in both encode methods.
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DisablePluginForRoomRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                writer.writeBytes(value.unknownFields)
            }

            // Here unknownFields is written first, whereas encode(ProtoWriter) writes it last.
            override fun encode(writer: ReverseProtoWriter, value: DisablePluginForRoomRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): DisablePluginForRoomRequest {
                // Stays "" when tag 1 never appears.
                var pluginId: String = ""
                val unknownFields = reader.beginMessage()
                while (true) {
                    // Only -1 stops reading. Unknown tags go to reader.readUnknownField, and a repeated tag 1
                    // keeps the last value.
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DisablePluginForRoomRequest(
                    pluginId = pluginId,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }

            override fun redact(value: DisablePluginForRoomRequest): DisablePluginForRoomRequest = value
        }
    }
}
