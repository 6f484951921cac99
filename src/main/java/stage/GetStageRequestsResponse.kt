/*
 * Models a proto3 response whose only field is a repeated list of StageRequest messages at tag 1,
 * serialized with Wire. The companion ADAPTER sizes, encodes, decodes and redacts the message, and
 * hands every element to StageRequest.ADAPTER, so the element format lives in that adapter. Tags
 * it does not recognize are kept as raw bytes and written back after the list.
 */
package stage

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

class GetStageRequestsResponse(
  stage_requests: List<StageRequest> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GetStageRequestsResponse, Nothing>(ADAPTER, unknownFields) {
  val stage_requests: List<StageRequest> = immutableCopyOf("stage_requests", stage_requests)

  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStageRequestsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (stage_requests != other.stage_requests) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // The hash is computed once into the base class field and reused afterwards. A result of zero
    // looks uncomputed, so it is rebuilt on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stage_requests.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements appear through the list's own toString, and an empty list prints as just
    // GetStageRequestsResponse{}.
    if (stage_requests.isNotEmpty()) result += """stage_requests=$stage_requests"""
    return result.joinToString(prefix = "GetStageRequestsResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetStageRequestsResponse> = object :
        ProtoAdapter<GetStageRequestsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStageRequestsResponse::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: GetStageRequestsResponse): Int {
        var size = value.unknownFields.size
        // Each element costs a tag byte, a length varint and the element's own size from
        // StageRequest.ADAPTER. An element of 3 bytes therefore adds 1+1+3 = 5.
        size += StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stage_requests)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetStageRequestsResponse) {
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stage_requests)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetStageRequestsResponse) {
        writer.writeBytes(value.unknownFields)
        // The writer prepends, so the unknown bytes go in first and end up after the list, the
        // same order the forward encode produces.
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stage_requests)
      }

      override fun decode(reader: ProtoReader): GetStageRequestsResponse {
        var stage_requests = mutableListOf<StageRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // One nested element is decoded per tag 1 occurrence, and elements are kept in arrival
            // order.
            1 -> stage_requests.add(StageRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStageRequestsResponse(
          stage_requests = stage_requests,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses: each element goes through StageRequest.ADAPTER.redact, and this
      // message's own unknown bytes are dropped.
      override fun redact(value: GetStageRequestsResponse): GetStageRequestsResponse = GetStageRequestsResponse(
        stage_requests = value.stage_requests.map { StageRequest.ADAPTER.redact(it) },
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
