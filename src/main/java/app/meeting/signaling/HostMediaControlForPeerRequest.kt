/*
 * Defines an immutable proto3 message with a participant id (tag 1) and three flags: audio (tag
 * 2), video (tag 3) and screen share (tag 4). It also keeps any unrecognized bytes. The companion
 * ADAPTER does all wire work, and decode hands its results straight to the constructor.
 * encodedSize, both encode methods and decode must agree on tag numbers and on skipping default
 * values. Adding a field means updating every method here.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every parameter defaults to its proto3 default, so an instance built with no arguments encodes
 * to zero bytes. unknownFields holds tags that decode did not recognize, so they survive a
 * re-encode.
 */
class HostMediaControlForPeerRequest(
    participantId: String = "",
    audio: Boolean = false,
    video: Boolean = false,
    screenShare: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForPeerRequest, Nothing>(ADAPTER, unknownFields) {
    val participantId: String = participantId

    val audio: Boolean = audio

    val video: Boolean = video

    val screenShare: Boolean = screenShare

    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForPeerRequest) return false
        // Preserved unknown bytes take part in equality, so two messages with the same four fields
        // but different unknown tags are not equal.
        if (unknownFields != other.unknownFields) return false
        return participantId == other.participantId
    && audio == other.audio
    && video == other.video
    && screenShare == other.screenShare}

    override fun hashCode(): Int {
        // super.hashCode is a cache from Message where 0 means not yet computed. The hash is
        // ((((u*37+p)*37+a)*37+v)*37+s), where u is the unknown bytes' hash, p the id's hash and
        // a, v, s the flags' hashes. Each flag hashes to 1231 for true and 1237 for false. A
        // result of exactly 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
    result = result * 37 + audio.hashCode()
    result = result * 37 + video.hashCode()
    result = result * 37 + screenShare.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString()
            = ArrayList<String>().apply {
            // Only the string field is passed through sanitize. Labels use the proto snake_case
            // names.
            add("participant_id=${sanitize(participantId)}")
    add("audio=$audio")
    add("video=$video")
    add("screen_share=$screenShare")
        }.joinToString(", ", "HostMediaControlForPeerRequest{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<HostMediaControlForPeerRequest> =
                object : ProtoAdapter<HostMediaControlForPeerRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                HostMediaControlForPeerRequest::class,
                null,
                PROTO_3,
                null
              ) {
                override fun encodedSize(value: HostMediaControlForPeerRequest): Int {
                  var size = value.unknownFields.size
                  // Proto3 omits default values, so each check here must mirror both encode
                  // methods. For example, participantId "abc" with only video true gives 5 bytes
                  // for tag 1 (tag, length, three chars) plus 2 for tag 3, or 7 in all.
                  if (value.participantId != "") size +=
                      ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId)
          if (value.audio != false) size +=
                      ProtoAdapter.BOOL.encodedSizeWithTag(2, value.audio)
          if (value.video != false) size +=
                      ProtoAdapter.BOOL.encodedSizeWithTag(3, value.video)
          if (value.screenShare != false) size +=
                      ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screenShare)
          return size
                }

                override fun encode(writer: ProtoWriter, value: HostMediaControlForPeerRequest) {
                  if (value.participantId != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
          if (value.audio != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
          if (value.video != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
          if (value.screenShare != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
          // Unknown bytes are written after the known tags, so a decoded and re-encoded message
          // keeps what it did not understand.
          writer.writeBytes(value.unknownFields)
                }

                // ReverseProtoWriter fills from the end, so the steps run backward, from unknown
                // bytes to tag 1, to give the same layout as the forward encode.
                override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForPeerRequest) {
                  writer.writeBytes(value.unknownFields)
          if (value.screenShare != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
          if (value.video != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
          if (value.audio != false)
                      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
          if (value.participantId != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                }

                override fun decode(reader: ProtoReader): HostMediaControlForPeerRequest {
                  var participantId: String = ""
          var audio: Boolean = false
          var video: Boolean = false
          var screenShare: Boolean = false
          // Locals start at proto3 defaults, so a missing tag decodes to empty or false. If a tag
          // repeats, the later value overwrites the earlier one.
          val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                      1 -> participantId = ProtoAdapter.STRING.decode(reader)
            2 -> audio = ProtoAdapter.BOOL.decode(reader)
            3 -> video = ProtoAdapter.BOOL.decode(reader)
            4 -> screenShare = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
                    }
                  }
                  return HostMediaControlForPeerRequest(participantId, audio, video, screenShare, unknownFields)
                }

                // Only unknownFields is cleared; participantId and the flags are copied unchanged.
                override fun redact(value: HostMediaControlForPeerRequest): HostMediaControlForPeerRequest =
                    HostMediaControlForPeerRequest(value.participantId, value.audio, value.video, value.screenShare, ByteString.EMPTY)
              }
    }
}
