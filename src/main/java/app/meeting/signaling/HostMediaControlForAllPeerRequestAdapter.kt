/*
 * Converts HostMediaControlForAllPeerRequest to and from protobuf bytes, with audio, video and
 * screenShare at tags 1, 2 and 3. The size count and both encode paths write a flag only when it
 * is true, so an all-false request with no unknown fields encodes to zero bytes. decode starts
 * every flag at false, turns on each one it meets, and carries any other tag through to
 * unknownFields.
 */
package app.meeting.signaling

import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class HostMediaControlForAllPeerRequestAdapter : ProtoAdapter<HostMediaControlForAllPeerRequest>(
    FieldEncoding.LENGTH_DELIMITED,
    HostMediaControlForAllPeerRequest::class,
    null,
    Syntax.PROTO_3,
    null
) {
    /**
     * Each flag counts only when true, matching the conditions in encode(ProtoWriter). If these drift apart, the
     * size will be wrong.
     */
    override fun encodedSize(value: HostMediaControlForAllPeerRequest): Int {
        var size = value.unknownFields.size
        // A true flag at tags 1 to 3 costs two bytes, one for the tag and one for the value, so
        // all three true with no unknown fields sizes to 6.
        if (value.audio != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.audio)
        if (value.video != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video)
        if (value.screenShare != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screenShare)
        return size
    }

    override fun encode(writer: ProtoWriter, value: HostMediaControlForAllPeerRequest) {
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenShare)
        // Unknown bytes go after the known tags, so a request decoded here and encoded again keeps
        // the fields it did not recognize.
        writer.writeBytes(value.unknownFields)
    }

    /**
     * The order here is the call on writer first, then tags 3, 2 and 1. This mirrors encode(ProtoWriter), which
     * writes 1, 2, 3 and then the call on writer.
     */
    override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForAllPeerRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenShare)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
    }

    override fun decode(reader: ProtoReader): HostMediaControlForAllPeerRequest {
        var audio: Boolean = false
        var video: Boolean = false
        var screenShare: Boolean = false
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            // -1 marks the end of the message
            if (tag == -1) break
            when (tag) {
                // If a tag appears twice, the later value overwrites the earlier one.
                1 -> audio = ProtoAdapter.BOOL.decode(reader)
                2 -> video = ProtoAdapter.BOOL.decode(reader)
                3 -> screenShare = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return HostMediaControlForAllPeerRequest(
            audio = audio,
            video = video,
            screenShare = screenShare,
            unknownFields = unknownFields
        )
    }

    /**
     * Returns the same instance, so a redacted request still shows every flag and its unknown
     * fields.
     */
    override fun redact(value: HostMediaControlForAllPeerRequest): HostMediaControlForAllPeerRequest = value
}
