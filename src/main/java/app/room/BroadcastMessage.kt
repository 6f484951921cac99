/*
 * Holds one broadcast record, a type string, a byte payload, a 64-bit timestamp and a list of peer
 * IDs, and turns it to and from protobuf bytes under field numbers 1 to 4 through ADAPTER.
 * Instances come only from the constructor, since newBuilder always throws, and decode rebuilds
 * them the same way. Fields the adapter does not recognise are kept in unknownFields, written back
 * out on encode and counted in equals and hashCode.
 */
package app.room

import kotlin.reflect.KClass
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf

public class BroadcastMessage(
  @JvmField
  public val type: String = "",
  @JvmField
  public val payload: okio.ByteString = okio.ByteString.EMPTY,
  @JvmField
  public val timestamp: Long = 0L,
  peerIds: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * Holds the list returned by immutableCopyOf, not the caller's list.
   */
  @JvmField
  public val peerIds: List<String> = immutableCopyOf("peer_ids", peerIds)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun hashCode(): Int {
    // hashCode caches the hash code (0 until computed), unknownFields holds the unknown fields
    var result = hashCode
    // A hash that truly computes to 0 is never stored, so it is recomputed on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding the next field, so this field order fixes the
      // value.
      result = result * 37 + type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + peerIds.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=${sanitize(type)}"""
    result += """payload=$payload"""
    result += """timestamp=$timestamp"""
    // peer_ids is dropped when empty, while the three scalar fields always print.
    if (peerIds.isNotEmpty()) result += """peer_ids=$peerIds"""
    return result.joinToString(prefix = "BroadcastMessage{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BroadcastMessage) return false
    // Unknown fields count, so messages with matching known fields but different extra bytes are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (payload != other.payload) return false
    if (timestamp != other.timestamp) return false
    if (peerIds != other.peerIds) return false
    return true
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BroadcastMessage> = BroadcastMessageAdapter(BroadcastMessage::class)
  }

  public class BroadcastMessageAdapter(type: KClass<BroadcastMessage>) : ProtoAdapter<BroadcastMessage>(
    FieldEncoding.LENGTH_DELIMITED, type, null, Syntax.PROTO_3, null
  ) {
    /**
     * Must add up the same fields, under the same default checks, as both encode methods write, or the size
     * will not match the bytes written.
     */
    override fun encodedSize(`value`: BroadcastMessage): Int {
      var size = value.unknownFields.size
      // For example, type "ping" adds 6 bytes: one key byte, one length byte and four characters.
      // A timestamp of 0 adds nothing.
      if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
      if (value.payload != okio.ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.payload)
      if (value.timestamp != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp)
      // Each peer ID is its own tag 4 record, so two one-character IDs add 3 bytes each and an
      // empty list adds 0.
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.peerIds)
      return size
    }

    override fun encode(writer: ProtoWriter, `value`: BroadcastMessage) {
      if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
      if (value.payload != okio.ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
      if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peerIds)
      // Unknown fields go out last, as decode captured them.
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Writes what encode(ProtoWriter) writes in exactly reverse order, unknown fields first and field 1 last.
     */
    override fun encode(writer: ReverseProtoWriter, `value`: BroadcastMessage) {
      writer.writeBytes(value.unknownFields)
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peerIds)
      if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
      if (value.payload != okio.ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
      if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
    }

    override fun decode(reader: ProtoReader): BroadcastMessage {
      var type: String = ""
      var payload: okio.ByteString = okio.ByteString.EMPTY
      var timestamp: Long = 0L
      val peerIds = mutableListOf<String>()
      val token = reader.beginMessage()
      while (true) {
        // A scalar tag seen twice overwrites the earlier value, so the last one on the wire wins.
        when (val tag = reader.nextTag()) {
          -1 -> break
          1 -> type = ProtoAdapter.STRING.decode(reader)
          2 -> payload = ProtoAdapter.BYTES.decode(reader)
          3 -> timestamp = ProtoAdapter.INT64.decode(reader)
          // Each tag 4 record appends one ID in wire order.
          4 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
          else -> reader.readUnknownField(tag)
        }
      }
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return BroadcastMessage(
        type = type,
        payload = payload,
        timestamp = timestamp,
        peerIds = peerIds,
        unknownFields = unknownFields
      )
    }

    /**
     * Returns the same instance; no field is stripped.
     */
    override fun redact(value: BroadcastMessage): BroadcastMessage = value
  }
}
