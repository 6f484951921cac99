package app.room

import g7.a_2
import java.time.Instant
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2
import strings.ToStringHelper

/**
 * Message with six numbered fields (1 to 6). Each number must stay the same across i, d, e and b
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
) : j_2<Room, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val roomId: String = room_id

  @field:JvmField
  val createdAt: Long = created_at

  @field:JvmField
  val activeRecordings: List<ActiveRecording> = a_2.I("active_recordings",
      active_recordings)

  /**
   * Every field at its default: empty strings, zero createdAt, an empty list, nulls, and ByteString.EMPTY as
   * unknownFields.
   */
  constructor() : this(room_id = "", title = "", obsoleteCreatedAt = null, created_at = 0L,
  active_recordings = emptyList(), roomUuid = null, unknownFields = ByteString.EMPTY)

  /**
   * b() is compared before any field, so two instances with equal fields but different b() are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Room) return false
    if (b() != other.b()) return false
    if (roomId != other.roomId) return false
    if (title != other.title) return false
    if (obsoleteCreatedAt != other.obsoleteCreatedAt) return false
    if (createdAt != other.createdAt) return false
    if (activeRecordings != other.activeRecordings) return false
    if (roomUuid != other.roomUuid) return false
    return true
  }

  /**
   * The hash is cached in c, with 0 meaning not yet computed. A message whose hash really is 0 is
   * recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = c
    if (result != 0) return result
    result = b().hashCode()
    result = result * 37 + roomId.hashCode()
    result = result * 37 + title.hashCode()
    result = result * 37 + (obsoleteCreatedAt?.hashCode() ?: 0)
    result = result * 37 + createdAt.hashCode()
    result = result * 37 + activeRecordings.hashCode()
    result = result * 37 + (roomUuid?.hashCode() ?: 0)
    c = result
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    ToStringHelper.addField(roomId, "room_id=", result)
    ToStringHelper.addField(title, "title=", result)
    if (obsoleteCreatedAt != null) result += """obsolete_created_at=$obsoleteCreatedAt"""
    result += """created_at=$createdAt"""
    if (activeRecordings.isNotEmpty()) result += """active_recordings=$activeRecordings"""
    if (roomUuid != null) ToStringHelper.addField(roomUuid, "room_uuid=", result)
    return result.joinToString(prefix = "Room{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<Room> = object : m_2<Room>(3, Room::class, 2, null) {
      // Fields equal to their default ("" or 0L) are left out here. d and e must skip exactly the
      // same ones.
      override fun i(`value`: Room): Int {
        var size = value.b().size
        if (value.roomId != "") size += m_2.p.j(1, value.roomId)
        if (value.title != "") size += m_2.p.j(2, value.title)
        // Fields 3 and 6 are nullable and reach their adapters with no guard, unlike fields 1, 2
        // and 4.
        size += m_2.u.j(3, value.obsoleteCreatedAt)
        if (value.createdAt != 0L) size += m_2.k_2.j(4, value.createdAt)
        size += ActiveRecording.ADAPTER.a().j(5, value.activeRecordings)
        size += m_2.p.j(6, value.roomUuid)
        return size
      }

      override fun d(writer: j0_2, `value`: Room) {
        if (value.roomId != "") m_2.p.g(writer, 1, value.roomId)
        if (value.title != "") m_2.p.g(writer, 2, value.title)
        m_2.u.g(writer, 3, value.obsoleteCreatedAt)
        if (value.createdAt != 0L) m_2.k_2.g(writer, 4, value.createdAt)
        ActiveRecording.ADAPTER.a().g(writer, 5, value.activeRecordings)
        m_2.p.g(writer, 6, value.roomUuid)
        writer.a(value.b())
      }

      // Mirror of d: b() goes first, then the fields from tag 6 down to 1.
      override fun e(writer: l0_2, `value`: Room) {
        writer.d(value.b())
        m_2.p.h(writer, 6, value.roomUuid)
        ActiveRecording.ADAPTER.a().h(writer, 5, value.activeRecordings)
        if (value.createdAt != 0L) m_2.k_2.h(writer, 4, value.createdAt)
        m_2.u.h(writer, 3, value.obsoleteCreatedAt)
        if (value.title != "") m_2.p.h(writer, 2, value.title)
        if (value.roomId != "") m_2.p.h(writer, 1, value.roomId)
      }

      // Absent fields keep their defaults, so an empty string or 0 cannot be told from a missing
      // field. A repeated tag 5 appends; a repeated single-value tag keeps the last value read.
      override fun b(reader: i0_2): Room {
        var roomId: String = ""
        var title: String = ""
        var obsoleteCreatedAt: Instant? = null
        var createdAt: Long = 0L
        val activeRecordings = mutableListOf<ActiveRecording>()
        var roomUuid: String? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 is the only way out of the loop.
          if (tag == -1) break
          when (tag) {
            1 -> roomId = m_2.p.b(reader)
            2 -> title = m_2.p.b(reader)
            3 -> obsoleteCreatedAt = m_2.u.b(reader)
            4 -> createdAt = m_2.k_2.b(reader)
            5 -> activeRecordings.add(ActiveRecording.ADAPTER.b(reader))
            6 -> roomUuid = m_2.p.b(reader)
            else -> reader.j(tag)
          }
        }
        // Taken only after the loop, once every tag has been consumed.
        val unknownFields = reader.e(token)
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
    }
  }
}
