/*
 * Models a proto3 message that holds a repeated list of waiting-room requests, and converts it to
 * and from the wire format through the companion ADAPTER. decode collects every field-1 entry into
 * a list and keeps any other tag as unknown bytes. Both encode paths write the list together with
 * those unknown bytes, and encodedSize must total exactly what they write. equals, hashCode and
 * toString cover the list and the unknown fields, while redact clears the unknown fields and
 * redacts each element.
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
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

class GetWaitingRoomRequests (
    requests: List<app.room.WaitingRoomRequest> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<GetWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {

    /**
     * Wire's immutableCopyOf copies the argument into an unmodifiable list, so later edits to the
     * caller's list cannot change this message or its cached hash.
     */
    val requests: List<app.room.WaitingRoomRequest> = immutableCopyOf("requests", requests)

    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetWaitingRoomRequests) return false
        if (unknownFields != other.unknownFields) return false
        if (requests != other.requests) return false
        return true
    }

    /**
     * The hash is cached in the base class field, where zero means "not yet computed", so a result
     * that is itself zero is recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + requests.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out entirely, so a message with no requests prints as
        // GetWaitingRoomRequests{}.
        if (requests.isNotEmpty()) result += """requests=$requests"""
        return result.joinToString(prefix = "GetWaitingRoomRequests{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GetWaitingRoomRequests> = object : ProtoAdapter<GetWaitingRoomRequests>(
            FieldEncoding.LENGTH_DELIMITED, 
            GetWaitingRoomRequests::class, 
            null,
            Syntax.PROTO_3,
            null
        )  {
            override fun encodedSize(`value`: GetWaitingRoomRequests): Int {
                var size = value.unknownFields.size
                // Each element is sized with its own tag 1 and length prefix, and an empty list
                // adds nothing.
                size += app.room.WaitingRoomRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: GetWaitingRoomRequests) {
                app.room.WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer back to front, so writing the unknown fields
            // first here puts them last on the wire, the same as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: GetWaitingRoomRequests) {
                writer.writeBytes(value.unknownFields)
                app.room.WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1,
                        value.requests)
            }

            override fun decode(reader: ProtoReader): GetWaitingRoomRequests {
                val requests = mutableListOf<app.room.WaitingRoomRequest>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each occurrence of tag 1 appends one element, so entries keep their wire
                        // order and duplicates are kept.
                        1 -> requests += app.room.WaitingRoomRequest.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return GetWaitingRoomRequests(
                    requests = requests,
                    unknownFields = unknownFields
                )
            }

            // The unknown bytes are replaced with empty ones, and each element goes through the
            // element adapter's own redact.
            override fun redact(`value`: GetWaitingRoomRequests): GetWaitingRoomRequests = GetWaitingRoomRequests(
                requests = value.requests.redactElements(app.room.WaitingRoomRequest.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
