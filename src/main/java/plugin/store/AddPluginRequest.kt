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

class AddPluginRequest(
    val pluginId: String = "",
    val staggered: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
): Message<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddPluginRequest) return false
        // Two requests are equal only when unknownFields and both fields all match.
        return unknownFields == other.unknownFields && pluginId == other.pluginId && staggered == other.staggered
    }

    override fun hashCode(): Int {
        // A zero in hashCode means the hash is not yet computed. The result is stored there so later
        // calls skip the work, but a hash that comes out as 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            // With unknownFields hashing to 1 and pluginId to 2: 1*37+2 = 39, then 39*37 + 1231 (true) =
            // 2674.
            result = result * 37 + staggered.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + sanitize(pluginId))
        add("staggered=$staggered")
    }.joinToString(", ", "AddPluginRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: ProtoAdapter<AddPluginRequest> = object : ProtoAdapter<AddPluginRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            AddPluginRequest::class, 
            null, 
            Syntax.PROTO_3, 
            null
        ) {
            override fun encodedSize(value: AddPluginRequest): Int {
                var size = value.unknownFields.size
                // These default checks ("" and false) must match the ones in both encode methods, so the
                // computed size agrees with what gets written.
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                if (value.staggered != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.staggered)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AddPluginRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
                writer.writeBytes(value.unknownFields)
            }

            // The order here is the exact reverse of encode(ProtoWriter): unknownFields first, then field 2, then field 1.
            override fun encode(writer: ReverseProtoWriter, value: AddPluginRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): AddPluginRequest {
                // These defaults match the constructor's, so an absent field reads back as "" or
                // false.
                var pluginId: String = ""
                var staggered: Boolean = false
                val unknownFields = reader.beginMessage()
                while (true) {
                    // Only -1 ends the loop. Other tags go to reader.readUnknownField, and a repeated tag keeps
                    // its last value.
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> staggered = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AddPluginRequest(
                    pluginId = pluginId,
                    staggered = staggered,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }

            override fun redact(value: AddPluginRequest): AddPluginRequest = value
        }
    }
}
