/*
 * Reads and writes SelectedPeersDiffEntry in protobuf form, peer_id at tag 1 and priority at tag
 * 2, with the class passed in as type by the companion. A field is left out whenever it holds its
 * default, an empty string or 0, so a default entry with no unknown fields encodes to zero bytes
 * and decodes back to an equal entry.
 */
package app.meeting.signaling

import kotlin.reflect.KClass
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class SelectedPeersDiffEntryAdapter(type: KClass<*>) : ProtoAdapter<SelectedPeersDiffEntry>(
    FieldEncoding.LENGTH_DELIMITED,
    type,
    null,
    Syntax.PROTO_3,
    null
) {
    /**
     * This must skip exactly the fields that encode(ProtoWriter) skips, or the size will disagree with what is
     * written.
     */
    override fun encodedSize(value: SelectedPeersDiffEntry): Int {
        var size = value.unknownFields.size
        // peer_id "ab" costs four bytes: the tag, the length 2 and the two UTF-8 bytes.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        // Priority 3 costs two bytes, a tag and a one-byte varint; a negative priority is
        // sign-extended to a ten-byte varint, eleven bytes in all.
        if (value.priority != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.priority)
        return size
    }

    override fun encode(writer: ProtoWriter, value: SelectedPeersDiffEntry) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.priority != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * Priority (tag 2) is written before peer_id (tag 1), the mirror of encode(ProtoWriter). Keep this order
     * reversed when adding fields.
     */
    override fun encode(writer: ReverseProtoWriter, value: SelectedPeersDiffEntry) {
        writer.writeBytes(value.unknownFields)
        if (value.priority != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.priority)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
    }

    override fun decode(reader: ProtoReader): SelectedPeersDiffEntry {
        var peer_id: String = ""
        var priority: Int = 0
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                1 -> peer_id = ProtoAdapter.STRING.decode(reader)
                // A repeated tag keeps only its last value.
                2 -> priority = ProtoAdapter.INT32.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        // Any tag other than 1 or 2 was read as unknown and is returned here, so it stays on the
        // entry and is written again on the next encode.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return SelectedPeersDiffEntry(
            priority = priority,
            peer_id = peer_id,
            unknownFields = unknownFields
        )
    }

    override fun redact(value: SelectedPeersDiffEntry): SelectedPeersDiffEntry = value
}
