/*
 * Defines a proto3 request message that names one participant by a string id in tag 1, plus any
 * unrecognized bytes. The companion ADAPTER measures, writes and reads it, with decode feeding the
 * constructor. Every method skips an empty id the same way, so an empty id and an absent tag 1 are
 * indistinguishable on the wire.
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
 * With the defaults, participantId is empty and the instance encodes to zero bytes.
 */
class KickPeerRequest(
    participantId: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<KickPeerRequest, Nothing>(ADAPTER, unknownFields) {
    val participantId: String = participantId

    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is KickPeerRequest) return false
        if (unknownFields != other.unknownFields) return false
        // Two requests are equal only if their unknown bytes and participantId both match.
        return participantId == other.participantId}

    override fun hashCode(): Int {
        // The hash is cached after first use, with 0 meaning unset. It is the unknown bytes' hash
        // times 37 plus the id's hash.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString()
            = ArrayList<String>().apply {
            // The id is run through sanitize before it is placed in the text.
            add("participant_id=${sanitize(participantId)}")
        }.joinToString(", ", "KickPeerRequest{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<KickPeerRequest> =
                object : ProtoAdapter<KickPeerRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                KickPeerRequest::class,
                null,
                PROTO_3,
                null
              ) {
                override fun encodedSize(value: KickPeerRequest): Int {
                  var size = value.unknownFields.size
                  // Skipping an empty id mirrors both encode methods. For example, id "u7" sizes
                  // to 4 bytes: tag, length and two chars.
                  if (value.participantId != "") size +=
                      ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId)
          return size
                }

                override fun encode(writer: ProtoWriter, value: KickPeerRequest) {
                  if (value.participantId != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
          // Unknown bytes come after tag 1, so unrecognized input is carried through unchanged.
          writer.writeBytes(value.unknownFields)
                }

                override fun encode(writer: ReverseProtoWriter, value: KickPeerRequest) {
                  writer.writeBytes(value.unknownFields)
          // The reverse writer emits tag 1 last so that it ends up first in the output.
          if (value.participantId != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                }

                override fun decode(reader: ProtoReader): KickPeerRequest {
                  var participantId: String = ""
          val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                      // An absent tag 1 leaves the id empty, and a repeated tag 1 keeps the last
                      // value read.
                      1 -> participantId = ProtoAdapter.STRING.decode(reader)
                      else -> reader.readUnknownField(tag)
                    }
                  }
                  return KickPeerRequest(participantId, unknownFields)
                }

                // Redaction keeps participantId and clears only the unknown bytes.
                override fun redact(value: KickPeerRequest): KickPeerRequest =
                    KickPeerRequest(value.participantId, ByteString.EMPTY)
              }
    }
}
