package app.meeting.signaling

import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class GlobalPeerPinningRequestAdapter : ProtoAdapter<GlobalPeerPinningRequest>(
    FieldEncoding.LENGTH_DELIMITED,
    GlobalPeerPinningRequest::class,
    null,
    Syntax.PROTO_3,
    null
) {
    /**
     * This must skip exactly the fields that encode(ProtoWriter) skips, or the computed size will not match the
     * bytes written.
     */
    override fun encodedSize(value: GlobalPeerPinningRequest): Int {
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
    }

    override fun encode(writer: ProtoWriter, value: GlobalPeerPinningRequest) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * These steps run in the reverse order of encode(ProtoWriter). Keep the two methods in step when adding a field.
     */
    override fun encode(writer: ReverseProtoWriter, value: GlobalPeerPinningRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
    }

    /**
     * The token from reader.beginMessage() is handed back to reader.endMessageAndGetUnknownFields only after the loop has consumed every
     * tag.
     */
    override fun decode(reader: ProtoReader): GlobalPeerPinningRequest {
        var participant_id: String = ""
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // A repeated tag 1 overwrites the earlier value, so the last one read wins.
                1 -> participant_id = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GlobalPeerPinningRequest(
            participant_id = participant_id,
            unknownFields = unknownFields
        )
    }

    override fun redact(value: GlobalPeerPinningRequest): GlobalPeerPinningRequest = value
}
