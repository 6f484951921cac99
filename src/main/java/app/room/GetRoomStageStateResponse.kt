/*
 * Reports a room's stage state as three separate lists of peer IDs (on stage, approved and
 * requested) under protobuf fields 1, 2 and 3, and converts it to and from bytes through ADAPTER.
 * The lists are independent; nothing here checks that a peer sits in only one of them. decode
 * sorts each incoming record into the list for its tag and hands all three lists, plus any
 * unrecognised fields, to the constructor. That constructor is the only way to build an instance,
 * since newBuilder always throws. Unknown fields are written again on encode and count in equals
 * and hashCode.
 */
package app.room

import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf

public class GetRoomStageStateResponse(
  onStagePeers: List<String> = emptyList(),
  approvedStagePeers: List<String> = emptyList(),
  requestedStagePeers: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<GetRoomStageStateResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Each list property holds what immutableCopyOf returns for the matching constructor argument,
   * not the argument itself.
   */
  @JvmField
  public val onStagePeers: List<String> = immutableCopyOf("on_stage_peers", onStagePeers)

  @JvmField
  public val approvedStagePeers: List<String> = immutableCopyOf("approved_stage_peers", approvedStagePeers)

  @JvmField
  public val requestedStagePeers: List<String> = immutableCopyOf("requested_stage_peers", requestedStagePeers)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun hashCode(): Int {
    // hashCode caches the hash code (0 until computed), unknownFields holds the unknown fields
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The lists are mixed in the fixed order on-stage, approved, requested, so the same IDs
      // placed in different lists give different hashes.
      result = result * 37 + onStagePeers.hashCode()
      result = result * 37 + approvedStagePeers.hashCode()
      result = result * 37 + requestedStagePeers.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a response with no peers prints GetRoomStageStateResponse{}.
    if (onStagePeers.isNotEmpty()) result += """on_stage_peers=$onStagePeers"""
    if (approvedStagePeers.isNotEmpty()) result += """approved_stage_peers=$approvedStagePeers"""
    if (requestedStagePeers.isNotEmpty()) result += """requested_stage_peers=$requestedStagePeers"""
    return result.joinToString(prefix = "GetRoomStageStateResponse{", separator = ", ", postfix =
        "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStageStateResponse) return false
    // Unknown fields count, so two responses with the same lists but different extra bytes differ.
    if (unknownFields != other.unknownFields) return false
    if (onStagePeers != other.onStagePeers) return false
    if (approvedStagePeers != other.approvedStagePeers) return false
    if (requestedStagePeers != other.requestedStagePeers) return false
    return true
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetRoomStageStateResponse> = object :
        ProtoAdapter<GetRoomStageStateResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetRoomStageStateResponse::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      public override fun encodedSize(`value`: GetRoomStageStateResponse): Int {
        var size = value.unknownFields.size
        // Each ID in each list becomes its own record. For example, two 3-character IDs under
        // field 1 add 5 bytes each, and an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.onStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.approvedStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.requestedStagePeers)
        return size
      }

      public override
      fun encode(writer: ProtoWriter, `value`: GetRoomStageStateResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        // Unknown fields go last, after field 3.
        writer.writeBytes(value.unknownFields)
      }

      public override
      // Fields go out 3, 2, 1 after the unknown fields, the exact reverse of encode(ProtoWriter); a new field must
      // be added to both.
      fun encode(writer: ReverseProtoWriter, `value`: GetRoomStageStateResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
      }

      public override fun decode(reader: ProtoReader): GetRoomStageStateResponse {
        val onStagePeers = mutableListOf<String>()
        val approvedStagePeers = mutableListOf<String>()
        val requestedStagePeers = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
          // Records for the three tags may arrive interleaved. For example, 1:"a", 2:"b", 1:"c"
          // yields onStagePeers [a, c] and approvedStagePeers [b], and each list keeps wire order.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> onStagePeers.add(ProtoAdapter.STRING.decode(reader))
            2 -> approvedStagePeers.add(ProtoAdapter.STRING.decode(reader))
            3 -> requestedStagePeers.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Returns the bytes of every tag passed to readUnknownField, to be stored and written back
        // on encode.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetRoomStageStateResponse(
          onStagePeers = onStagePeers,
          approvedStagePeers = approvedStagePeers,
          requestedStagePeers = requestedStagePeers,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance unchanged.
      public override fun redact(value: GetRoomStageStateResponse): GetRoomStageStateResponse = value
    }
  }
}
