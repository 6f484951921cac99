/*
 * Represents a waiting-room request of three strings as an immutable proto3 message with a
 * companion ADAPTER. decode reads tags 1 to 3 into locals that start empty and collects other tags
 * as unknownFields. encode writes the non-empty strings and then unknownFields back out.
 * encodedSize must skip exactly the strings the encoders skip, or the computed size will not match
 * the bytes written.
 */
package app.room

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import strings.ToStringHelper

/**
 * Three string fields under tags 1 to 3. An empty string is never written, and it is what decode yields
 * when a tag is missing.
 */
class WaitingRoomRequest(
  peer_id: String,
  user_id: String,
  display_name: String,
  unknownFields: ByteString,
) : Message<WaitingRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * peer_id, user_id and display_name are stored unchanged under camel-case names.
   */
  @field:JvmField
  val peerId: String = peer_id

  @field:JvmField
  val userId: String = user_id

  @field:JvmField
  val displayName: String = display_name

  /**
   * Matches what decode returns for a message with no known tags and no unknown ones.
   */
  constructor() : this(peer_id = "", user_id = "", display_name = "", unknownFields = ByteString.EMPTY)

  /**
   * There is no builder type, so this always throws; instances are created through a constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * unknownFields is compared as well, not just the three strings.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WaitingRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peerId != other.peerId) return false
    if (userId != other.userId) return false
    if (displayName != other.displayName) return false
    return true
  }

  /**
   * Example: with unknownFields hashing to h and all three strings empty, the result is h*37*37*37, since
   * "".hashCode() is 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + peerId.hashCode()
    result = result * 37 + userId.hashCode()
    result = result * 37 + displayName.hashCode()
    hashCode = result
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    // Labels use the snake_case field names, and how an empty value is shown is left to
    // ToStringHelper.addField.
    ToStringHelper.addField(peerId, "peer_id=", result)
    ToStringHelper.addField(userId, "user_id=", result)
    ToStringHelper.addField(displayName, "display_name=", result)
    return result.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WaitingRoomRequest> = object : ProtoAdapter<WaitingRoomRequest>(FieldEncoding.LENGTH_DELIMITED,
        WaitingRoomRequest::class, null, Syntax.PROTO_3, null) {
      // The non-empty checks must match those in both encode methods, field by field.
      override fun encodedSize(`value`: WaitingRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
        if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.userId)
        if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.displayName)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: WaitingRoomRequest) {
        // Example: peerId "a", userId "" and displayName "b" writes tag 1 and tag 3 only, and
        // encodedSize counts the same two.
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
        // unknownFields follows the known tags, so re-encoding a decoded request moves
        // unrecognised fields to the end.
        writer.writeBytes(value.unknownFields)
      }

      // Reverse of encode(ProtoWriter): unknownFields goes first, then tags 3, 2 and 1.
      override fun encode(writer: ReverseProtoWriter, `value`: WaitingRoomRequest) {
        // Because ReverseProtoWriter fills its buffer from the end, writing unknownFields first
        // puts it last, matching the forward layout.
        writer.writeBytes(value.unknownFields)
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
      }

      // The last occurrence of a repeated tag wins. Any tag other than 1 to 3 goes to reader.readUnknownField.
      override fun decode(reader: ProtoReader): WaitingRoomRequest {
        var peerId: String = ""
        var userId: String = ""
        var displayName: String = ""
        // The token must go to endMessageAndGetUnknownFields once the loop ends.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 at the end of this message, which ends the loop.
          if (tag == -1) break
          when (tag) {
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            2 -> userId = ProtoAdapter.STRING.decode(reader)
            3 -> displayName = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // An empty string that was sent explicitly decodes the same as an absent tag, so the two
        // cannot be told apart afterwards.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return WaitingRoomRequest(
          peer_id = peerId,
          user_id = userId,
          display_name = displayName,
          unknownFields = unknownFields
        )
      }

      // Nothing is redacted; the same instance comes back.
      override fun redact(value: WaitingRoomRequest): WaitingRoomRequest = value
    }
  }
}
