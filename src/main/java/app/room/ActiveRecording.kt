package app.room

import app.tracking.EventSourceType
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class ActiveRecording(
  @JvmField
  public val recording_type: EventSourceType = EventSourceType.BROWSER,
  @JvmField
  public val recording_id: String = "",
  @JvmField
  public val recording_status: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : j_2<ActiveRecording, Nothing>(ADAPTER, unknownFields) {
  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Every field is listed, even when it holds its default.
    result += "recording_id=${g7.a_2.M(recording_id)}"
    result += "recording_type=$recording_type"
    result += "recording_status=${g7.a_2.M(recording_status)}"
    return result.joinToString(prefix = "ActiveRecording{", separator = ", ", postfix = "}")
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActiveRecording) return false
    if (b() != other.b()) return false
    if (recording_id != other.recording_id) return false
    if (recording_type != other.recording_type) return false
    if (recording_status != other.recording_status) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in c; 0 means not yet computed, so a real hash of 0 is recomputed on each call.
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + recording_type.hashCode()
      result = result * 37 + recording_status.hashCode()
      c = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: Adapter = Adapter(ActiveRecording::class)
  }

  public class Adapter(type: KClass<*>) : m_2<ActiveRecording>(
    3,
    type,
    2,
    null
  ) {
    public override fun i(value: ActiveRecording): Int {
      var size = value.b().size
      // Fields equal to their defaults ("" or BROWSER) add nothing, matching the skips in both
      // writers.
      if (value.recording_id != "") size += m_2.p.j(1, value.recording_id)
      if (value.recording_type != EventSourceType.BROWSER) size +=
          EventSourceType.ADAPTER.j(2, value.recording_type)
      if (value.recording_status != "") size += m_2.p.j(3, value.recording_status)
      return size
    }

    @Throws(IOException::class)
    public override fun d(writer: j0_2, value: ActiveRecording) {
      if (value.recording_id != "") m_2.p.g(writer, 1, value.recording_id)
      // A BROWSER type is never written, so decoding restores it from the default in b().
      if (value.recording_type != EventSourceType.BROWSER) EventSourceType.ADAPTER.g(writer, 2,
          value.recording_type)
      if (value.recording_status != "") m_2.p.g(writer, 3, value.recording_status)
      writer.a(value.b())
    }

    @Throws(IOException::class)
    public override fun e(writer: l0_2, value: ActiveRecording) {
      writer.d(value.b())
      // Fields go out here in descending tag order, the reverse of d(); keep both in step.
      if (value.recording_status != "") m_2.p.h(writer, 3, value.recording_status)
      if (value.recording_type != EventSourceType.BROWSER) EventSourceType.ADAPTER.h(writer, 2,
          value.recording_type)
      if (value.recording_id != "") m_2.p.h(writer, 1, value.recording_id)
    }

    @Throws(IOException::class)
    public override fun b(reader: i0_2): ActiveRecording {
      var recording_id: String = ""
      // These defaults match the values the writers skip, so an absent field decodes to its
      // default.
      var recording_type: EventSourceType = EventSourceType.BROWSER
      var recording_status: String = ""
      val token = reader.d()
      while (true) {
        val tag = reader.g()
        if (tag == -1) break
        when (tag) {
          1 -> recording_id = m_2.p.b(reader)
          // An unrecognized enum value is kept as an unknown field.
          2 -> try { recording_type = EventSourceType.ADAPTER.b(reader) } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
              // recording_type then keeps BROWSER, since the failed read never assigns it.
              reader.a(tag, 1, e.value.toLong()) }
          3 -> recording_status = m_2.p.b(reader)
          else -> reader.j(tag)
        }
      }
      val unknownFields = reader.e(token)
      return ActiveRecording(
        recording_id = recording_id,
        recording_type = recording_type,
        recording_status = recording_status,
        unknownFields = unknownFields
      )
    }
  }
}
