/*
 * Represents a track's identifiers as an immutable proto3 message of three strings and converts it
 * to protobuf bytes and back through the companion ADAPTER. equals, hashCode and toString compare
 * or print the three strings along with the unknownFields held by the Message base. The encode
 * methods write the same fields in mirrored order, each skipping empty strings, and decode turns
 * absent tags back into empty strings.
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
 * An empty string is both the default and the value that is never written, so "" and a missing tag
 * decode to the same instance.
 */
class ProducerTrack(
	@JvmField
	val trackId: String = "",
	@JvmField
	val producerId: String = "",
	@JvmField
	val streamId: String = "",
	unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerTrack, Nothing>(ADAPTER, unknownFields) {
	/**
	 * newBuilder always throws, so a different value means a new ProducerTrack.
	 */
	override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is ProducerTrack) return false
		return unknownFields == other.unknownFields && trackId == other.trackId && producerId ==
				other.producerId && streamId == other.streamId
	}

	override fun hashCode(): Int {
		// The hash is cached in hashCode, and a hash that comes out as 0 is recomputed on each call.
		var result = hashCode
		if (result == 0) {
			// Fields fold in the order trackId, producerId, streamId, each step multiplying the
			// running value by 37.
			result = 37 * unknownFields.hashCode() + trackId.hashCode()
			result = result * 37 + producerId.hashCode()
			result = result * 37 + streamId.hashCode()
			hashCode = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		// All three ids are always listed, empty ones included, each passed through sanitize.
		result += "track_id=${sanitize(trackId)}"
		result += "producer_id=${sanitize(producerId)}"
		result += "stream_id=${sanitize(streamId)}"
		return result.joinToString(prefix = "ProducerTrack{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<ProducerTrack> = object : ProtoAdapter<ProducerTrack>(
			FieldEncoding.LENGTH_DELIMITED, ProducerTrack::class, null, Syntax.PROTO_3, null
		) {
			override fun encodedSize(value: ProducerTrack): Int {
				// Size starts from the raw unknownFields bytes. A field such as trackId "t1" then
				// adds a key byte, a length byte and 2 data bytes, 4 in all.
				var size = value.unknownFields.size
				// These skip conditions must match those in both encode methods field for field.
				if (value.trackId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.trackId)
				if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producerId)
				if (value.streamId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.streamId)
				return size
			}

			override fun encode(writer: ProtoWriter, value: ProducerTrack) {
				if (value.trackId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.trackId)
				if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producerId)
				if (value.streamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.streamId)
				// unknownFields follow the known fields, where encodedSize also counted them.
				writer.writeBytes(value.unknownFields)
			}

			// This writes unknownFields before the fields and walks the tags from 3 down to 1, the reverse
			// of encode(ProtoWriter).
			override fun encode(writer: ReverseProtoWriter, value: ProducerTrack) {
				writer.writeBytes(value.unknownFields)
				if (value.streamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.streamId)
				if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producerId)
				if (value.trackId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.trackId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun decode(reader: ProtoReader): ProducerTrack {
				// Missing tags leave the empty-string defaults, and a repeated tag keeps its last
				// value.
				var trackId: String = ""
				var producerId: String = ""
				var streamId: String = ""
				val token = reader.beginMessage()
				while (true) {
					when (val tag = reader.nextTag()) {
						-1 -> break
						1 -> trackId = ProtoAdapter.STRING.decode(reader)
						2 -> producerId = ProtoAdapter.STRING.decode(reader)
						3 -> streamId = ProtoAdapter.STRING.decode(reader)
						else -> reader.readUnknownField(tag)
					}
				}
				// Tags other than 1 to 3 were stored by readUnknownField and come back here as
				// bytes for the new instance.
				val unknownFields = reader.endMessageAndGetUnknownFields(token)
				return ProducerTrack(trackId, producerId, streamId, unknownFields)
			}

			override fun redact(value: ProducerTrack): ProducerTrack = value
		}
	}
}
