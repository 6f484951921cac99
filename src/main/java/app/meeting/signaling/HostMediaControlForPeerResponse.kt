/*
 * Defines a proto3 response message holding a single status string in tag 1, plus any unrecognized
 * bytes. The companion ADAPTER measures, writes and reads it, and decode passes its result
 * straight to the constructor. equals, hashCode and toString all read the same status field.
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

class HostMediaControlForPeerResponse(
    status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForPeerResponse, Nothing>(ADAPTER, unknownFields) {
    val status: String = status

    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForPeerResponse) return false
        if (unknownFields != other.unknownFields) return false
        // Both the status text and the preserved unknown bytes must match for two responses to be
        // equal.
        return status == other.status}

    override fun hashCode(): Int {
        // The hash is cached in super.hashCode, with 0 meaning not yet computed. It is the unknown
        // bytes' hash times 37 plus the status hash.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + status.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString()
            = ArrayList<String>().apply {
            add("status=${sanitize(status)}")
        }.joinToString(", ", "HostMediaControlForPeerResponse{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<HostMediaControlForPeerResponse> =
                object : ProtoAdapter<HostMediaControlForPeerResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                HostMediaControlForPeerResponse::class,
                null,
                PROTO_3,
                null
              ) {
                override fun encodedSize(value: HostMediaControlForPeerResponse): Int {
                  var size = value.unknownFields.size
                  // An empty status is the proto3 default and is neither counted nor written. This
                  // check must stay in step with both encode methods. For example, a status of
                  // "ok" adds 4 bytes: tag, length and two chars.
                  if (value.status != "") size +=
                      ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
          return size
                }

                override fun encode(writer: ProtoWriter, value: HostMediaControlForPeerResponse) {
                  if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
          writer.writeBytes(value.unknownFields)
                }

                override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForPeerResponse) {
                  // Unknown bytes go down first because the reverse writer fills from the end, so
                  // they land after tag 1, just as in the forward encode.
                  writer.writeBytes(value.unknownFields)
          if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }

                override fun decode(reader: ProtoReader): HostMediaControlForPeerResponse {
                  var status: String = ""
          val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                      // A missing tag 1 leaves status empty, and a repeated tag 1 keeps the last
                      // value read. Every other tag is kept as unknown bytes.
                      1 -> status = ProtoAdapter.STRING.decode(reader)
                      else -> reader.readUnknownField(tag)
                    }
                  }
                  return HostMediaControlForPeerResponse(status, unknownFields)
                }

                // Redaction drops only the unknown bytes and keeps status as is.
                override fun redact(value: HostMediaControlForPeerResponse): HostMediaControlForPeerResponse =
                    HostMediaControlForPeerResponse(value.status, ByteString.EMPTY)
              }
    }
}
