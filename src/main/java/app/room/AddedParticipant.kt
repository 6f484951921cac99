package app.room

import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class AddedParticipant(
  @JvmField
  public val id: String = "",
  @JvmField
  public val name: String? = null,
  @JvmField
  public val picture: String? = null,
  @JvmField
  public val custom_participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : j_2<AddedParticipant, Nothing>(ADAPTER, unknownFields) {
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += "id=${g7.a_2.M(id)}"
    // name and picture appear only when non-null; id and custom_participant_id always appear.
    if (name != null) result += "name=${g7.a_2.M(name)}"
    if (picture != null) result += "picture=${g7.a_2.M(picture)}"
    result += "custom_participant_id=${g7.a_2.M(custom_participant_id)}"
    return result.joinToString(prefix = "AddedParticipant{", separator = ", ", postfix = "}")
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddedParticipant) return false
    if (b() != other.b()) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (picture != other.picture) return false
    if (custom_participant_id != other.custom_participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in c; 0 means not yet computed, so a true hash of 0 is recomputed on each call.
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + id.hashCode()
      // A null name or picture adds 0 to the hash.
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (picture?.hashCode() ?: 0)
      result = result * 37 + custom_participant_id.hashCode()
      c = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: Adapter = Adapter(AddedParticipant::class)
  }

  public class Adapter(type: KClass<*>) : m_2<AddedParticipant>(
    3,
    type,
    2,
    null
  ) {
    public override fun i(value: AddedParticipant): Int {
      var size = value.b().size
      if (value.id != "") size += m_2.p.j(1, value.id)
      // name and picture have no presence check, unlike the empty-string skips for id and
      // custom_participant_id; null is passed on as is.
      size += m_2.p.j(2, value.name)
      size += m_2.p.j(3, value.picture)
      if (value.custom_participant_id != "") size += m_2.p.j(4,
          value.custom_participant_id)
      return size
    }

    @Throws(IOException::class)
    public override fun d(writer: j0_2, value: AddedParticipant) {
      if (value.id != "") m_2.p.g(writer, 1, value.id)
      m_2.p.g(writer, 2, value.name)
      m_2.p.g(writer, 3, value.picture)
      if (value.custom_participant_id != "") m_2.p.g(writer, 4,
          value.custom_participant_id)
      writer.a(value.b())
    }

    @Throws(IOException::class)
    public override fun e(writer: l0_2, value: AddedParticipant) {
      writer.d(value.b())
      if (value.custom_participant_id != "") m_2.p.h(writer, 4,
          value.custom_participant_id)
      // Descending tag order, the reverse of d(); both writers must keep the same skip conditions.
      m_2.p.h(writer, 3, value.picture)
      m_2.p.h(writer, 2, value.name)
      if (value.id != "") m_2.p.h(writer, 1, value.id)
    }

    @Throws(IOException::class)
    public override fun b(reader: i0_2): AddedParticipant {
      var id: String = ""
      // Nullable fields start as null, so a missing tag 2 or 3 stays distinct from an empty
      // string.
      var name: String? = null
      var picture: String? = null
      var custom_participant_id: String = ""
      val token = reader.d()
      while (true) {
        val tag = reader.g()
        if (tag == -1) break
        when (tag) {
          1 -> id = m_2.p.b(reader)
          2 -> name = m_2.p.b(reader)
          3 -> picture = m_2.p.b(reader)
          // A repeated tag overwrites the earlier value, so the last one read wins.
          4 -> custom_participant_id = m_2.p.b(reader)
          else -> reader.j(tag)
        }
      }
      val unknownFields = reader.e(token)
      return AddedParticipant(
        id = id,
        name = name,
        picture = picture,
        custom_participant_id = custom_participant_id,
        unknownFields = unknownFields
      )
    }
  }
}
