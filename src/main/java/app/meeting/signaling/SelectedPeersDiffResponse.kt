/*
 * Holds an ordered list of SelectedPeersDiffEntry values as an immutable proto3 message whose
 * adapter is an anonymous object in the companion. Each entry is written as its own
 * length-delimited field under tag 1 through the entry type's ADAPTER. decode rebuilds the list in
 * wire order, one entry per occurrence of the tag. The constructor argument is stored through
 * immutableCopyOf, and equality, hashing and text all go through that list.
 */
package app.meeting.signaling

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf

class SelectedPeersDiffResponse(
    entries: List<SelectedPeersDiffEntry> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SelectedPeersDiffResponse, Nothing>(
    ADAPTER, unknownFields
) {
    @JvmField
    val entries: List<SelectedPeersDiffEntry> = immutableCopyOf("entries", entries)

    companion object {
        @JvmField
        val ADAPTER = object : ProtoAdapter<SelectedPeersDiffResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            SelectedPeersDiffResponse::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            // The entries size is counted with the same list adapter and tag that encode(ProtoWriter) uses, so the
            // two stay consistent.
            override fun encodedSize(value: SelectedPeersDiffResponse): Int {
                var size = value.unknownFields.size
                // An entry with peer_id "ab" and priority 3 has a six-byte body, so in the list it
                // costs 8 bytes: the tag, the length 6 and the body. A default entry still costs
                // two bytes, the tag and a zero length.
                size += SelectedPeersDiffEntry.ADAPTER.asRepeated().encodedSizeWithTag(1, value.entries)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SelectedPeersDiffResponse) {
                // Entries are written in list order, one tagged field each, so decode rebuilds
                // them in the same order.
                SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
                writer.writeBytes(value.unknownFields)
            }

            // The call on writer comes before the entries here, which is the reverse of encode(ProtoWriter).
            override fun encode(writer: ReverseProtoWriter, value: SelectedPeersDiffResponse) {
                writer.writeBytes(value.unknownFields)
                SelectedPeersDiffEntry.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.entries)
            }

            override fun decode(reader: ProtoReader): SelectedPeersDiffResponse {
                val entries = mutableListOf<SelectedPeersDiffEntry>()
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // Each tag-1 field is a nested entry decoded by the entry type's ADAPTER
                        // and appended, so duplicate and default entries are kept.
                        1 -> entries.add(SelectedPeersDiffEntry.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Tags other than 1 come back as unknownFields, and the next encode writes them
                // after the entries.
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return SelectedPeersDiffResponse(
                    entries = entries,
                    unknownFields = unknownFields
                )
            }

            // Returns the instance unchanged, entries included.
            override fun redact(value: SelectedPeersDiffResponse): SelectedPeersDiffResponse = value
        }
    }
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersDiffResponse) return false
        if (unknownFields != other.unknownFields) return false
        // List equality compares entries pairwise in order, so the same entries in another order
        // make the responses unequal.
        if (entries != other.entries) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + entries.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val elements = mutableListOf<String>()
        // An empty list is left out, giving SelectedPeersDiffResponse{}; otherwise the list prints
        // using each entry's own toString.
        if (entries.isNotEmpty()) elements += """entries=$entries"""
        return elements.joinToString(prefix = "SelectedPeersDiffResponse{", separator = ", ", postfix = "}")
    }

}
