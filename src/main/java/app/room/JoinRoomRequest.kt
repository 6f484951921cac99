/*
 * Models a proto3 message with a nested peer, a room identifier string, an optional organization
 * id, a hive flag, preset bytes, a repeated capabilities enum and a timestamp, and serializes it
 * through the companion ADAPTER. The fields use numbers 1 and 3 through 8, and tag 2 has no
 * mapping, so decode stores it in unknownFields and encode writes it back unchanged. room_uuid
 * follows proto3 default rules and is skipped when empty. The nullable fields are written only
 * when they are set. decode rebuilds the message field by field and keeps unknown enum numbers as
 * unknown varints, and redact processes only the nested peer and clears the unknown fields.
 */
package app.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class JoinRoomRequest (
    val peer: app.room.Peer? = null,
    val room_uuid: String = "",
    val organization_id: String? = null,
    val use_hive: Boolean? = null,
    val preset: ByteString? = null,
    capabilities: List<app.room.Capabilities> = emptyList(),
    val timestamp: Long? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<JoinRoomRequest , Nothing>(ADAPTER, unknownFields) {

    /**
     * The list is copied into an unmodifiable one, so the mutable list that decode builds cannot
     * change this message afterwards.
     */
    val capabilities: List<app.room.Capabilities> = immutableCopyOf("capabilities", capabilities)

    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    /**
     * unknownFields is compared first, so two messages with identical known fields are still
     * unequal if they carry different retained unknown bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is JoinRoomRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (peer != other.peer) return false
        if (room_uuid != other.room_uuid) return false
        if (organization_id != other.organization_id) return false
        if (use_hive != other.use_hive) return false
        if (preset != other.preset) return false
        if (capabilities != other.capabilities) return false
        if (timestamp != other.timestamp) return false
        return true
    }

    /**
     * The result is cached in the base class, with zero meaning "not computed". Each field
     * multiplies the running value by 37 and adds its own hash, with Int overflow wrapping
     * silently, and a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (peer?.hashCode() ?: 0)
            result = result * 37 + room_uuid.hashCode()
            result = result * 37 + (organization_id?.hashCode() ?: 0)
            result = result * 37 + (use_hive?.hashCode() ?: 0)
            result = result * 37 + (preset?.hashCode() ?: 0)
            result = result * 37 + capabilities.hashCode()
            result = result * 37 + (timestamp?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (peer != null) result += """peer=$peer"""
        // room_uuid is non-null, so it is always printed, even when empty. The nullable fields
        // below appear only when set.
        result += """room_uuid=${sanitize(room_uuid)}"""
        if (organization_id != null) result += """organization_id=${sanitize(organization_id)}"""
        if (use_hive != null) result += """use_hive=$use_hive"""
        if (preset != null) result += """preset=$preset"""
        // An empty capabilities list is omitted, the same way GetWaitingRoomRequests omits an
        // empty list.
        if (capabilities.isNotEmpty()) result += """capabilities=$capabilities"""
        if (timestamp != null) result += """timestamp=$timestamp"""
        return result.joinToString(prefix = "JoinRoomRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<JoinRoomRequest > = object : ProtoAdapter<JoinRoomRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            JoinRoomRequest::class, 
            null,
            Syntax.PROTO_3,
            null
        )  {
            // Each written field costs a tag, a length prefix if length-delimited, and its
            // payload. For example, room_uuid "abc" adds one tag byte (field 3, length-delimited,
            // value 26), one length byte and three data bytes, 5 in total.
            override fun encodedSize(value: JoinRoomRequest): Int {
                var size = value.unknownFields.size
                if (value.peer != null) size += app.room.Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
                if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
                        value.room_uuid)
                // These fields have no explicit null check because Wire's encodedSizeWithTag
                // returns 0 for a null value, which matches encode writing nothing for them.
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.organization_id)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.use_hive)
                size += ProtoAdapter.BYTES.encodedSizeWithTag(6, value.preset)
                size = size + app.room.Capabilities.ADAPTER.asRepeated().encodedSizeWithTag(7, value.capabilities)
                // A negative timestamp is sign-extended to a 10-byte varint, so with its one tag
                // byte it adds 11.
                size += ProtoAdapter.INT64.encodedSizeWithTag(8, value.timestamp)
                return size
            }

            // Fields go out in ascending tag order with the unknown bytes last. The guards here
            // must match those in encodedSize, or a parent's length prefix would disagree with the
            // bytes actually written.
            override fun encode(writer: ProtoWriter, value: JoinRoomRequest ) {
                if (value.peer != null) app.room.Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
                if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.room_uuid)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.organization_id)
                ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.use_hive)
                ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.preset)
                app.room.Capabilities.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.capabilities)
                ProtoAdapter.INT64.encodeWithTag(writer, 8, value.timestamp)
                writer.writeBytes(value.unknownFields)
            }

            // The same fields are written in descending order because the reverse writer prepends.
            // The resulting bytes have the same order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: JoinRoomRequest ) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.INT64.encodeWithTag(writer, 8, value.timestamp)
                app.room.Capabilities.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.capabilities)
                ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.preset)
                ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.use_hive)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.organization_id)
                if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.room_uuid)
                if (value.peer != null) app.room.Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
            }

            // Each local starts at the same default as the constructor parameter, so a field
            // missing from the input decodes to the value a fresh JoinRoomRequest would have.
            override fun decode(reader: ProtoReader): JoinRoomRequest  {
                var peer: app.room.Peer? = null
                var room_uuid: String = ""
                var organization_id: String? = null
                var use_hive: Boolean? = null
                var preset: ByteString? = null
                val capabilities = mutableListOf<app.room.Capabilities>()
                var timestamp: Long? = null
                // forEachTag calls the block once per field in the input and returns the bytes of
                // every field recorded as unknown.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> peer = app.room.Peer.ADAPTER.decode(reader)
                        3 -> room_uuid = ProtoAdapter.STRING.decode(reader)
                        // For a scalar field that appears more than once, the last occurrence wins
                        // because each one overwrites the local.
                        4 -> organization_id = ProtoAdapter.STRING.decode(reader)
                        5 -> use_hive = ProtoAdapter.BOOL.decode(reader)
                        6 -> preset = ProtoAdapter.BYTES.decode(reader)
                        7 -> try {
                          // Accepts both packed and unpacked encodings of the repeated enum.
                          app.room.Capabilities.ADAPTER.tryDecode(reader, capabilities)
                        } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                          // An enum number this code does not recognise is kept as a varint
                          // unknown field under tag 7, so re-encoding preserves it even though
                          // capabilities does not hold it.
                          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        8 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable capabilities list is handed over here, and the constructor copies it
                // before storing it.
                return JoinRoomRequest (
                    peer = peer,
                    room_uuid = room_uuid,
                    organization_id = organization_id,
                    use_hive = use_hive,
                    preset = preset,
                    capabilities = capabilities,
                    timestamp = timestamp,
                    unknownFields = unknownFields
                )
            }

            // Only peer is run through its adapter's redact, and a null peer stays null. Every
            // other field is copied as it is, and the unknown bytes are emptied.
            override fun redact(value: JoinRoomRequest): JoinRoomRequest = JoinRoomRequest (
                peer = value.peer?.let(app.room.Peer.ADAPTER::redact),
                room_uuid = value.room_uuid,
                organization_id = value.organization_id,
                use_hive = value.use_hive,
                preset = value.preset,
                capabilities = value.capabilities,
                timestamp = value.timestamp,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
