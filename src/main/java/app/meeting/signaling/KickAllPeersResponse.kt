/*
 * Defines a proto3 response message with one status string in tag 1 and any unrecognized bytes.
 * The companion ADAPTER turns it into bytes and back, and its decode result is passed to the
 * constructor. Size, both encode methods and decode share one rule: an empty status is never
 * written and is restored when tag 1 is absent.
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
 * The ADAPTER is handed to Message so the base class can encode this instance. Both defaults give
 * an empty message.
 */
class KickAllPeersResponse(
    status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<KickAllPeersResponse, Nothing>(ADAPTER, unknownFields) {
    val status: String = status

    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is KickAllPeersResponse) return false
        if (unknownFields != other.unknownFields) return false
        // Equality compares the preserved unknown bytes first, then the status string.
        return status == other.status}

    override fun hashCode(): Int {
        // The cached hash treats 0 as unset. It combines the unknown bytes' hash, multiplied by
        // 37, with the status hash.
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
            // Status is passed through sanitize and labeled with its proto field name.
            add("status=${sanitize(status)}")
        }.joinToString(", ", "KickAllPeersResponse{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<KickAllPeersResponse> =
                object : ProtoAdapter<KickAllPeersResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                KickAllPeersResponse::class,
                null,
                PROTO_3,
                null
              ) {
                override fun encodedSize(value: KickAllPeersResponse): Int {
                  var size = value.unknownFields.size
                  // An empty status adds nothing. Otherwise the size is one tag byte, the varint
                  // length and the UTF-8 bytes: "done" gives 6.
                  if (value.status != "") size +=
                      ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
          return size
                }

                override fun encode(writer: ProtoWriter, value: KickAllPeersResponse) {
                  if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
          // Unknown bytes follow tag 1 so that they survive a re-encode.
          writer.writeBytes(value.unknownFields)
                }

                override fun encode(writer: ReverseProtoWriter, value: KickAllPeersResponse) {
                  // The order is reversed here because ReverseProtoWriter builds output back to
                  // front.
                  writer.writeBytes(value.unknownFields)
          if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }

                override fun decode(reader: ProtoReader): KickAllPeersResponse {
                  var status: String = ""
          val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                      // A repeated tag 1 overwrites the earlier status. Unmatched tags go to
                      // readUnknownField.
                      1 -> status = ProtoAdapter.STRING.decode(reader)
                      else -> reader.readUnknownField(tag)
                    }
                  }
                  return KickAllPeersResponse(status, unknownFields)
                }

                // Redaction keeps status and drops only the unknown bytes.
                override fun redact(value: KickAllPeersResponse): KickAllPeersResponse =
                    KickAllPeersResponse(value.status, ByteString.EMPTY)
              }
    }
}
