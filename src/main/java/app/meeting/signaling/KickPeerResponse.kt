/*
 * Defines a proto3 response message carrying one status string in tag 1 and any unrecognized
 * bytes. The companion ADAPTER does all encoding and decoding, and decode passes its locals
 * straight to the constructor. equals, hashCode and toString all use status and unknownFields
 * together.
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
 * Both defaults give an empty message that encodes to zero bytes.
 */
class KickPeerResponse(
    status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<KickPeerResponse, Nothing>(ADAPTER, unknownFields) {
    val status: String = status

    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is KickPeerResponse) return false
        if (unknownFields != other.unknownFields) return false
        // Unknown bytes take part in equality, so identical status text alone is not enough.
        return status == other.status}

    override fun hashCode(): Int {
        // The hash is computed once and stored in super.hashCode. It is the unknown bytes' hash
        // times 37 plus the status hash, and a value of 0 is recomputed on each call.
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
        }.joinToString(", ", "KickPeerResponse{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<KickPeerResponse> =
                object : ProtoAdapter<KickPeerResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                KickPeerResponse::class,
                null,
                PROTO_3,
                null
              ) {
                override fun encodedSize(value: KickPeerResponse): Int {
                  var size = value.unknownFields.size
                  // Size must match what encode writes. An empty status counts 0 bytes, while "ok"
                  // counts 4.
                  if (value.status != "") size +=
                      ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
          return size
                }

                override fun encode(writer: ProtoWriter, value: KickPeerResponse) {
                  if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
          // Tag 1 is written before the unknown bytes, giving ascending output.
          writer.writeBytes(value.unknownFields)
                }

                override fun encode(writer: ReverseProtoWriter, value: KickPeerResponse) {
                  // Unknown bytes are written first because the reverse writer builds its output
                  // from the end.
                  writer.writeBytes(value.unknownFields)
          if (value.status != "")
                      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }

                override fun decode(reader: ProtoReader): KickPeerResponse {
                  var status: String = ""
          val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                      // Any tag other than 1 is stored as unknown bytes. If tag 1 is missing,
                      // status stays empty.
                      1 -> status = ProtoAdapter.STRING.decode(reader)
                      else -> reader.readUnknownField(tag)
                    }
                  }
                  return KickPeerResponse(status, unknownFields)
                }

                // The copy keeps status and loses only the unknown bytes.
                override fun redact(value: KickPeerResponse): KickPeerResponse =
                    KickPeerResponse(value.status, ByteString.EMPTY)
              }
    }
}
