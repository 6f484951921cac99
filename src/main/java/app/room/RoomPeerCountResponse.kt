package app.room

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class RoomPeerCountResponse(
  @field:JvmField
  val count: Long,
  unknownFields: ByteString,
) : Message<RoomPeerCountResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * A count of 0 is also what decode returns when tag 1 is absent.
   */
  constructor() : this(count = 0L, unknownFields = ByteString.EMPTY)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeerCountResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (count != other.count) return false
    return true
  }

  /**
   * Example: with unknownFields hashing to h and count 5, the result is h*37 + 5, since a small non-negative
   * Long hashes to itself.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + count.hashCode()
    hashCode = result
    return result
  }

  /**
   * count is listed even when it is 0, although encodedSize and both encode methods leave a zero count out.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """count=$count"""
    return result.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RoomPeerCountResponse> = object : ProtoAdapter<RoomPeerCountResponse>(FieldEncoding.LENGTH_DELIMITED,
        RoomPeerCountResponse::class, null, Syntax.PROTO_3, null) {
      // A zero count contributes nothing. Keep this guard the same in both encode methods.
      override fun encodedSize(`value`: RoomPeerCountResponse): Int {
        var size = value.unknownFields.size
        if (value.count != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.count)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RoomPeerCountResponse) {
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RoomPeerCountResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
      }

      // A repeated tag 1 keeps the last value read.
      override fun decode(reader: ProtoReader): RoomPeerCountResponse {
        var count: Long = 0L
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> count = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return RoomPeerCountResponse(
          count = count,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: RoomPeerCountResponse): RoomPeerCountResponse = value
    }
  }
}
