/*
 * Holds optional audio and video RtpCapability entries as an immutable proto3 message and converts
 * it to protobuf bytes and back through the companion ADAPTER. Both entries are handled by
 * RtpCapability.ADAPTER, as field 1 for audio and field 2 for video, and either may be absent.
 * equals, hashCode and toString combine the two entries with unknownFields from the Message base.
 */
package rtc.messages

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Both entries default to null, which is never written and is what decode returns when a tag is
 * missing.
 */
class RtpCapabilities(
	@JvmField
	val audio: RtpCapability? = null,
	@JvmField
	val video: RtpCapability? = null,
	unknownFields: ByteString = ByteString.EMPTY
) : Message<RtpCapabilities, Nothing>(ADAPTER, unknownFields) {
	/**
	 * newBuilder always throws, so a changed capability set needs a new RtpCapabilities.
	 */
	override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is RtpCapabilities) return false
		return unknownFields == other.unknownFields && audio == other.audio && video == other.video
	}

	override fun hashCode(): Int {
		var result = hashCode
		if (result == 0) {
			// Unlike the sibling messages, the first term has no 37 factor. With both capabilities
			// null the result is unknownFields.hashCode() * 37 * 37, so 5 becomes 6845.
			result = this.unknownFields.hashCode()
			result = result * 37 + (audio?.hashCode() ?: 0)
			result = result * 37 + (video?.hashCode() ?: 0)
			hashCode = result
		}
		return result
	}

	/**
	 * Null entries are dropped, so RtpCapabilities() prints RtpCapabilities{} and one holding only
	 * video prints just its video entry inside the braces.
	 */
	override fun toString(): String {
		val result = mutableListOf<String>()
		if (audio != null) result += "audio=$audio"
		if (video != null) result += "video=$video"
		return result.joinToString(prefix = "RtpCapabilities{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<RtpCapabilities> = object : ProtoAdapter<RtpCapabilities>(
			FieldEncoding.LENGTH_DELIMITED, RtpCapabilities::class, null, Syntax.PROTO_3, null
		) {
			// Each capability counts only when non-null, and encodedSize and both encode methods must stay in agreement on
			// this.
			override fun encodedSize(value: RtpCapabilities): Int {
				var size = value.unknownFields.size
				// Each present entry adds a key byte, a length varint and its own encodedSize, so
				// a 20-byte audio entry adds 22.
				if (value.audio != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(1,
						value.audio)
				if (value.video != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(2,
						value.video)
				return size
			}

			override fun encode(writer: ProtoWriter, value: RtpCapabilities) {
				if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
				if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
				// unknownFields go after both entries, matching the count that encodedSize started
				// from.
				writer.writeBytes(value.unknownFields)
			}

			// This is the reverse of encode(ProtoWriter): unknownFields first, then video (tag 2) before audio (tag 1).
			override fun encode(writer: ReverseProtoWriter, value: RtpCapabilities) {
				writer.writeBytes(value.unknownFields)
				if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
				if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
			}

			@Suppress("UNCHECKED_CAST")
			override fun decode(reader: ProtoReader): RtpCapabilities {
				// Both entries start null, and a repeated tag replaces the earlier entry rather
				// than merging.
				var audio: RtpCapability? = null
				var video: RtpCapability? = null
				val token = reader.beginMessage()
				while (true) {
					when (val tag = reader.nextTag()) {
						-1 -> break
						1 -> audio = RtpCapability.ADAPTER.decode(reader)
						2 -> video = RtpCapability.ADAPTER.decode(reader)
						else -> reader.readUnknownField(tag)
					}
				}
				// Tags other than 1 and 2 come back here from readUnknownField and travel with the
				// new instance.
				val unknownFields = reader.endMessageAndGetUnknownFields(token)
				return RtpCapabilities(audio, video, unknownFields)
			}

			// redact returns its argument unchanged.
			override fun redact(value: RtpCapabilities): RtpCapabilities = value
		}
	}
}
