package app.room

import kotlin.reflect.KClass
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Defaults match the values the adapter skips on write and starts from on read, so a field left at
 * its default round-trips as absent.
 */
public class BroadcastMessage(
  @JvmField
  public val type: String = "",
  @JvmField
  public val payload: okio.ByteString = okio.ByteString.EMPTY,
  @JvmField
  public val timestamp: Long = 0L,
  peerIds: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : j_2<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val peerIds: List<String> = g7.a_2.I("peer_ids", peerIds)

  override fun hashCode(): Int {
    // c caches the hash code (0 until computed), b() holds the unknown fields
    var result = c
    // A hash that works out to 0 is never cached and is recomputed on every call.
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + peerIds.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=${g7.a_2.M(type)}"""
    result += """payload=$payload"""
    result += """timestamp=$timestamp"""
    // An empty peer list is left out, while type, payload and timestamp are always printed.
    if (peerIds.isNotEmpty()) result += """peer_ids=$peerIds"""
    return result.joinToString(prefix = "BroadcastMessage{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BroadcastMessage) return false
    if (b() != other.b()) return false
    if (type != other.type) return false
    if (payload != other.payload) return false
    if (timestamp != other.timestamp) return false
    if (peerIds != other.peerIds) return false
    return true
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<BroadcastMessage> = BroadcastMessageAdapter(BroadcastMessage::class)
  }

  public class BroadcastMessageAdapter(type: KClass<BroadcastMessage>) : m_2<BroadcastMessage>(
    3, type, 2, null
  ) {
    /**
     * Must add up the same fields, under the same default checks, as d and e write, or the size
     * will not match the bytes written.
     */
    override fun i(`value`: BroadcastMessage): Int {
      var size = value.b().size
      if (value.type != "") size += m_2.p.j(1, value.type)
      if (value.payload != okio.ByteString.EMPTY) size += m_2.o.j(2, value.payload)
      if (value.timestamp != 0L) size += m_2.k_2.j(3, value.timestamp)
      size += m_2.p.a().j(4, value.peerIds)
      return size
    }

    override fun d(writer: j0_2, `value`: BroadcastMessage) {
      if (value.type != "") m_2.p.g(writer, 1, value.type)
      if (value.payload != okio.ByteString.EMPTY) m_2.o.g(writer, 2, value.payload)
      if (value.timestamp != 0L) m_2.k_2.g(writer, 3, value.timestamp)
      m_2.p.a().g(writer, 4, value.peerIds)
      writer.a(value.b())
    }

    /**
     * Writes what d writes in exactly reverse order, unknown fields first and field 1 last.
     */
    override fun e(writer: l0_2, `value`: BroadcastMessage) {
      writer.d(value.b())
      m_2.p.a().h(writer, 4, value.peerIds)
      if (value.timestamp != 0L) m_2.k_2.h(writer, 3, value.timestamp)
      if (value.payload != okio.ByteString.EMPTY) m_2.o.h(writer, 2, value.payload)
      if (value.type != "") m_2.p.h(writer, 1, value.type)
    }

    override fun b(reader: i0_2): BroadcastMessage {
      var type: String = ""
      var payload: okio.ByteString = okio.ByteString.EMPTY
      var timestamp: Long = 0L
      val peerIds = mutableListOf<String>()
      val token = reader.d()
      while (true) {
        when (val tag = reader.g()) {
          -1 -> break
          // A repeated tag 1, 2 or 3 keeps the last value read; tag 4 appends each entry.
          1 -> type = m_2.p.b(reader)
          2 -> payload = m_2.o.b(reader)
          3 -> timestamp = m_2.k_2.b(reader)
          4 -> peerIds.add(m_2.p.b(reader))
          else -> reader.j(tag)
        }
      }
      // Unknown fields are collected from the token only after tag -1 ends the loop.
      val unknownFields = reader.e(token)
      return BroadcastMessage(
        type = type,
        payload = payload,
        timestamp = timestamp,
        peerIds = peerIds,
        unknownFields = unknownFields
      )
    }
  }
}
