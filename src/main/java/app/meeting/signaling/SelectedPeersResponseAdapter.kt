/*
 * Converts SelectedPeersResponse to and from protobuf bytes, with audio_peers at tag 1 and
 * compulsory_peers at tag 2. Each string in either list is written as its own tagged field, with
 * no packing. decode appends every string to the list for its tag in the order it arrives, so both
 * lists keep their order across a round trip. Tags it does not know are kept as unknown fields.
 */
package app.meeting.signaling

import kotlin.reflect.KClass
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class SelectedPeersResponseAdapter(type: KClass<*>) : ProtoAdapter<SelectedPeersResponse>(
    FieldEncoding.LENGTH_DELIMITED,
    type,
    null,
    Syntax.PROTO_3,
    null
) {
    /**
     * Both lists are sized with the same adapter and tags that encode(ProtoWriter) writes, so the size matches the
     * output.
     */
    override fun encodedSize(value: SelectedPeersResponse): Int {
        var size = value.unknownFields.size
        // An empty list adds nothing. The list ["a", "bc"] adds 3 + 4 = 7 bytes, since each item
        // costs a tag, a length and its UTF-8 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.audio_peers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.compulsory_peers)
        return size
    }

    override fun encode(writer: ProtoWriter, value: SelectedPeersResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * compulsory_peers (tag 2) is written before audio_peers (tag 1), the mirror of encode(ProtoWriter).
     */
    override fun encode(writer: ReverseProtoWriter, value: SelectedPeersResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
    }

    override fun decode(reader: ProtoReader): SelectedPeersResponse {
        val audio_peers = mutableListOf<String>()
        val compulsory_peers = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // Tags 1 and 2 may be interleaved on the wire; each string still lands in the list
                // for its own tag, and duplicates are kept.
                1 -> audio_peers.add(ProtoAdapter.STRING.decode(reader))
                2 -> compulsory_peers.add(ProtoAdapter.STRING.decode(reader))
                else -> reader.readUnknownField(tag)
            }
        }
        // Other tags are kept as unknownFields, and the next encode writes them after both lists.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return SelectedPeersResponse(
            audio_peers = audio_peers,
            compulsory_peers = compulsory_peers,
            unknownFields = unknownFields
        )
    }

    override fun redact(value: SelectedPeersResponse): SelectedPeersResponse = value
}
