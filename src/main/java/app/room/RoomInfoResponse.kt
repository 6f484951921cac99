package app.room

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Wraps an optional Room under tag 1. A null room is both the default and what decode yields when tag 1
 * is absent.
 */
class RoomInfoResponse(
  @field:JvmField
  val room: Room?,
  unknownFields: ByteString,
) : Message<RoomInfoResponse, Nothing>(ADAPTER, unknownFields) {
  constructor() : this(room = null, unknownFields = ByteString.EMPTY)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (room != other.room) return false
    return true
  }

  /**
   * Cached in hashCode like Room's hash, with 0 meaning recompute. Example: with unknownFields hashing to h and no
   * room, the result is h*37 + 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + (room?.hashCode() ?: 0)
    hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (room != null) result += """room=$room"""
    return result.joinToString(prefix = "RoomInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RoomInfoResponse> = object : ProtoAdapter<RoomInfoResponse>(FieldEncoding.LENGTH_DELIMITED,
        RoomInfoResponse::class, null, Syntax.PROTO_3, null) {
      // A null room adds nothing here and is skipped in both encode methods too. Keep the three guards
      // identical.
      override fun encodedSize(`value`: RoomInfoResponse): Int {
        var size = value.unknownFields.size
        if (value.room != null) size += Room.ADAPTER.encodedSizeWithTag(1, value.room)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RoomInfoResponse) {
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RoomInfoResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
      }

      // If tag 1 appears twice, the later Room replaces the earlier one.
      override fun decode(reader: ProtoReader): RoomInfoResponse {
        var room: Room? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> room = Room.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return RoomInfoResponse(
          room = room,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: RoomInfoResponse): RoomInfoResponse = value
    }
  }
}
