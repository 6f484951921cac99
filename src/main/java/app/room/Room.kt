/*
 * Represents a room as an immutable proto3 message whose companion ADAPTER converts it to and from
 * bytes. A Room comes from the constructor or from ADAPTER.decode, which keeps unrecognised tags
 * in unknownFields so that encode writes them back. encodedSize and both encode methods must skip
 * the same default values, and the reverse encoder calls the fields in the opposite order to
 * produce the same layout. equals and the cached hashCode both take unknownFields into account.
 */
package app.room

import com.squareup.wire.internal.immutableCopyOf
import java.time.Instant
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
 * Message with six numbered fields (1 to 6). Each number must stay the same across encodedSize, both encode methods and decode
 * below.
 */
class Room(
  room_id: String,
  @field:JvmField
  val title: String,
  @field:JvmField
  val obsoleteCreatedAt: Instant?,
  created_at: Long,
  active_recordings: List<ActiveRecording>,
  @field:JvmField
  val roomUuid: String?,
  unknownFields: ByteString,
) : Message<Room, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val roomId: String = room_id

  @field:JvmField
  val createdAt: Long = created_at

  /**
   * The list passed in, including decode's mutable list, goes through immutableCopyOf instead of
   * being stored as given, and the name string is handed along with it.
   */
  @field:JvmField
  val activeRecordings: List<ActiveRecording> = immutableCopyOf("active_recordings",
      active_recordings)

  /**
   * Every field at its default: empty strings, zero createdAt, an empty list, nulls, and ByteString.EMPTY as
   * unknownFields.
   */
  constructor() : this(room_id = "", title = "", obsoleteCreatedAt = null, created_at = 0L,
  active_recordings = emptyList(), roomUuid = null, unknownFields = ByteString.EMPTY)

  /**
   * The Nothing type argument in Message<Room, Nothing> means there is no builder type, so this
   * always throws, and a changed Room has to be made through the constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * unknownFields is compared before any field, so two instances with equal fields but different unknownFields are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Room) return false
    if (unknownFields != other.unknownFields) return false
    if (roomId != other.roomId) return false
    if (title != other.title) return false
    if (obsoleteCreatedAt != other.obsoleteCreatedAt) return false
    if (createdAt != other.createdAt) return false
    // List equality is element by element in order, so the same recordings in a different order
    // make two rooms unequal.
    if (activeRecordings != other.activeRecordings) return false
    if (roomUuid != other.roomUuid) return false
    return true
  }

  /**
   * The hash is cached in hashCode, with 0 meaning not yet computed. A message whose hash really is 0 is
   * recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    // Each step multiplies by 37 and adds the next field. For the no-argument Room, with
    // unknownFields hashing to h, the empty strings, null Instant, zero Long and null roomUuid
    // each add 0 and the empty list adds 1, giving h*37^6 + 37, with Int overflow wrapping.
    result = result * 37 + roomId.hashCode()
    result = result * 37 + title.hashCode()
    result = result * 37 + (obsoleteCreatedAt?.hashCode() ?: 0)
    result = result * 37 + createdAt.hashCode()
    result = result * 37 + activeRecordings.hashCode()
    result = result * 37 + (roomUuid?.hashCode() ?: 0)
    // Storing the result lets later calls return at the early check above.
    hashCode = result
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    ToStringHelper.addField(roomId, "room_id=", result)
    ToStringHelper.addField(title, "title=", result)
    // created_at below is always shown, even at 0L, although encodedSize and both encode methods
    // leave it out then; the other optional parts appear only when set or non-empty.
    if (obsoleteCreatedAt != null) result += """obsolete_created_at=$obsoleteCreatedAt"""
    result += """created_at=$createdAt"""
    if (activeRecordings.isNotEmpty()) result += """active_recordings=$activeRecordings"""
    if (roomUuid != null) ToStringHelper.addField(roomUuid, "room_uuid=", result)
    return result.joinToString(prefix = "Room{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Room> = object : ProtoAdapter<Room>(FieldEncoding.LENGTH_DELIMITED, Room::class, null, Syntax.PROTO_3, null) {
      // Fields equal to their default ("" or 0L) are left out here. Both encode methods must skip exactly the
      // same ones.
      override fun encodedSize(`value`: Room): Int {
        var size = value.unknownFields.size
        // obsoleteCreatedAt, activeRecordings and roomUuid have no guard here and go to their
        // adapters as they are, null or empty included; both encode methods do the same.
        if (value.roomId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.roomId)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        size += ProtoAdapter.INSTANT.encodedSizeWithTag(3, value.obsoleteCreatedAt)
        if (value.createdAt != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.createdAt)
        size += ActiveRecording.ADAPTER.asRepeated().encodedSizeWithTag(5, value.activeRecordings)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.roomUuid)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Room) {
        if (value.roomId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.roomId)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsoleteCreatedAt)
        if (value.createdAt != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.createdAt)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.activeRecordings)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.roomUuid)
        // unknownFields goes after tags 1 to 6, so a decoded and re-encoded Room puts its
        // unrecognised fields at the end.
        writer.writeBytes(value.unknownFields)
      }

      // Mirror of encode(ProtoWriter): unknownFields goes first, then the fields from tag 6 down to 1.
      override fun encode(writer: ReverseProtoWriter, `value`: Room) {
        // ReverseProtoWriter builds its output from the end backwards, so calling unknownFields
        // first places it last, as in the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.roomUuid)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.activeRecordings)
        if (value.createdAt != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.createdAt)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsoleteCreatedAt)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.roomId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.roomId)
      }

      override fun decode(reader: ProtoReader): Room {
        // Each local starts at the value the no-argument constructor uses, so a missing tag
        // decodes to that same default.
        var roomId: String = ""
        var title: String = ""
        var obsoleteCreatedAt: Instant? = null
        var createdAt: Long = 0L
        val activeRecordings = mutableListOf<ActiveRecording>()
        var roomUuid: String? = null
        // The token from beginMessage must be handed to endMessageAndGetUnknownFields after the
        // loop, and nextTag returning -1 marks the end of this message.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            // A repeated scalar tag overwrites the earlier value, while tag 5 below appends each
            // occurrence in arrival order.
            1 -> roomId = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            3 -> obsoleteCreatedAt = ProtoAdapter.INSTANT.decode(reader)
            4 -> createdAt = ProtoAdapter.INT64.decode(reader)
            5 -> activeRecordings.add(ActiveRecording.ADAPTER.decode(reader))
            6 -> roomUuid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return Room(
          room_id = roomId,
          title = title,
          obsoleteCreatedAt = obsoleteCreatedAt,
          created_at = createdAt,
          active_recordings = activeRecordings,
          roomUuid = roomUuid,
          unknownFields = unknownFields
        )
      }

      // No field is redacted; the same instance comes back.
      override fun redact(value: Room): Room = value
    }
  }
}
