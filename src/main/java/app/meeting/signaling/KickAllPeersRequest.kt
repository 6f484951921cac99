/*
 * Defines a proto3 request message with no declared fields, so its whole content is whatever
 * unrecognized bytes it carries. The companion ADAPTER only measures, copies and collects those
 * bytes.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

class KickAllPeersRequest(
    unknownFields: ByteString = ByteString.EMPTY
) : Message<KickAllPeersRequest, Nothing>(ADAPTER, unknownFields) {
    // No builder type exists for this message; use the constructor instead.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is KickAllPeersRequest) return false
        if (unknownFields != other.unknownFields) return false
        // With no fields, equality rests on unknownFields alone, so any two default instances are
        // equal.
        return true}

    /**
     * This hash is not cached in super.hashCode; it is simply the unknown bytes' hash, recomputed
     * on each call.
     */
    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString()
            = ArrayList<String>().apply {
            }.joinToString(", ", "KickAllPeersRequest{", "}")

    companion object {
        @JvmField val ADAPTER: ProtoAdapter<KickAllPeersRequest> =
                object : ProtoAdapter<KickAllPeersRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                KickAllPeersRequest::class,
                null,
                PROTO_3,
                null
              ) {
                // Size equals the unknown byte count, so a default instance encodes to zero bytes.
                override fun encodedSize(value: KickAllPeersRequest): Int {
                  var size = value.unknownFields.size
          return size
                }

                override fun encode(writer: ProtoWriter, value: KickAllPeersRequest) {
                  writer.writeBytes(value.unknownFields)
                }

                override fun encode(writer: ReverseProtoWriter, value: KickAllPeersRequest) {
                  writer.writeBytes(value.unknownFields)
                }

                override fun decode(reader: ProtoReader): KickAllPeersRequest {
                  // Every tag present is read as unknown and kept, so any tag a sender includes
                  // round-trips unchanged.
                  val unknownFields = reader.forEachTag(reader::readUnknownField)
                  return KickAllPeersRequest(unknownFields)
                }

                // The redacted copy has no content at all.
                override fun redact(value: KickAllPeersRequest): KickAllPeersRequest =
                    KickAllPeersRequest(ByteString.EMPTY)
              }
    }
}
