/*
 * Pairs a transport id with an optional SessionDescription2 as an immutable proto3 message,
 * converted to protobuf bytes and back through the companion ADAPTER. The nested description is
 * sized, written and read by SessionDescription2.ADAPTER as field 2. equals and hashCode also take
 * in the description's own equals and hashCode plus unknownFields.
 */
package rtc.messages

import com.squareup.wire.internal.sanitize
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * transportId defaults to "" and description to null. Both defaults are left off the wire and
 * restored by decode when their tag is missing.
 */
class RenegotiateRequest(
	@JvmField
	val transportId: String = "",
	@JvmField
	val description: SessionDescription2? = null,
	unknownFields: ByteString = ByteString.EMPTY
) : Message<RenegotiateRequest, Nothing>(ADAPTER, unknownFields) {
	override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is RenegotiateRequest) return false
		return unknownFields == other.unknownFields && transportId == other.transportId &&
				description == other.description
	}

	override fun hashCode(): Int {
		var result = hashCode
		// The hash is cached in the inherited hashCode field, and a null description contributes 0
		// to the second step.
		if (result == 0) {
			result = 37 * unknownFields.hashCode() + transportId.hashCode()
			result = result * 37 + (description?.hashCode() ?: 0)
			hashCode = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		result += "transport_id=${sanitize(transportId)}"
		// description is printed with its own toString and without sanitize, and only when
		// non-null.
		if (description != null) result += "description=$description"
		return result.joinToString(prefix = "RenegotiateRequest{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<RenegotiateRequest> = object : ProtoAdapter<RenegotiateRequest>(
			FieldEncoding.LENGTH_DELIMITED, RenegotiateRequest::class, null, Syntax.PROTO_3, null
		) {
			override fun encodedSize(value: RenegotiateRequest): Int {
				var size = value.unknownFields.size
				if (value.transportId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transportId)
				// The nested message costs a key byte, a length varint and its own encodedSize, so
				// a description of 10 bytes adds 1 + 1 + 10 = 12.
				if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(2,
						value.description)
				return size
			}

			override fun encode(writer: ProtoWriter, value: RenegotiateRequest) {
				if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
				if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2,
						value.description)
				writer.writeBytes(value.unknownFields)
			}

			// This writes unknownFields first, then description before transportId, reversing the order used
			// by encode(ProtoWriter).
			override fun encode(writer: ReverseProtoWriter, value: RenegotiateRequest) {
				writer.writeBytes(value.unknownFields)
				if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer, 2,
						value.description)
				if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun decode(reader: ProtoReader): RenegotiateRequest {
				var transportId: String = ""
				var description: SessionDescription2? = null
				val token = reader.beginMessage()
				while (true) {
					when (val tag = reader.nextTag()) {
						-1 -> break
						1 -> transportId = ProtoAdapter.STRING.decode(reader)
						// A second tag 2 replaces the earlier description rather than merging with
						// it.
						2 -> description = SessionDescription2.ADAPTER.decode(reader)
						else -> reader.readUnknownField(tag)
					}
				}
				// Unknown tags gathered by readUnknownField return as bytes and stay with the new
				// instance.
				val unknownFields = reader.endMessageAndGetUnknownFields(token)
				return RenegotiateRequest(transportId, description, unknownFields)
			}

			override fun redact(value: RenegotiateRequest): RenegotiateRequest = value
		}
	}
}
