/*
 * Represents one producer's state as an immutable proto3 message and converts it to protobuf bytes
 * and back through the companion ADAPTER. The Message base keeps ADAPTER and unknownFields, which
 * equals, hashCode and toString read along with the seven fields. encodedSize has to report
 * exactly the bytes the two encode methods write, and the reverse encoder has to produce the
 * forward encoder's fields in mirrored order. decode rebuilds an instance and keeps unrecognised
 * tags as unknownFields, so encoding it again writes them back.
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
 * Each field defaults to its proto3 zero value (empty string, MediaKind.AUDIO, false or null). The
 * adapter leaves such a value off the wire, and decode restores it when the tag is absent.
 */
class ProducerState(
	@JvmField
	val producerId: String = "",
	@JvmField
	val kind: MediaKind = MediaKind.AUDIO,
	@JvmField
	val pause: Boolean = false,
	@JvmField
	val screenShare: Boolean = false,
	@JvmField
	val appData: String? = null,
	@JvmField
	val producingTransportId: String? = null,
	@JvmField
	val mimeType: String? = null,
	unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerState, Nothing>(ADAPTER, unknownFields) {
	/**
	 * newBuilder always throws, so changing any field means constructing a new ProducerState.
	 */
	override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

	/**
	 * Equality also requires unknownFields to match, so equal fields with a different unknownFields compare unequal.
	 */
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is ProducerState) return false
		return unknownFields == other.unknownFields && producerId == other.producerId && kind ==
				other.kind && pause == other.pause && screenShare == other.screenShare &&
				appData == other.appData && producingTransportId == other.producingTransportId &&
				mimeType == other.mimeType
	}

	override fun hashCode(): Int {
		// hashCode caches the hash. 0 means not yet computed, so a message whose hash works out to 0 is
		// recomputed on every call.
		var result = hashCode
		if (result == 0) {
			// Each step multiplies by 37 and adds the next field's hash, so swapping two fields
			// changes the result. A null string adds 0 at its step.
			result = 37 * unknownFields.hashCode() + producerId.hashCode()
			result = result * 37 + kind.hashCode()
			result = result * 37 + pause.hashCode()
			result = result * 37 + screenShare.hashCode()
			result = result * 37 + (appData?.hashCode() ?: 0)
			result = result * 37 + (producingTransportId?.hashCode() ?: 0)
			result = result * 37 + (mimeType?.hashCode() ?: 0)
			hashCode = result
		}
		return result
	}

	/**
	 * The three nullable strings are listed only when non-null, while the other four always
	 * appear, even at their defaults.
	 */
	override fun toString(): String {
		val result = mutableListOf<String>()
		result += "producer_id=${sanitize(producerId)}"
		result += "kind=$kind"
		result += "pause=$pause"
		result += "screen_share=$screenShare"
		if (appData != null) result += "app_data=${sanitize(appData)}"
		if (producingTransportId != null) result +=
				"producing_transport_id=${sanitize(producingTransportId)}"
		if (mimeType != null) result += "mime_type=${sanitize(mimeType)}"
		return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<ProducerState> = object : ProtoAdapter<ProducerState>(
			FieldEncoding.LENGTH_DELIMITED, ProducerState::class, null, Syntax.PROTO_3, null
		) {
			override fun encodedSize(value: ProducerState): Int {
				var size = value.unknownFields.size
				// A set producerId costs a key byte, a length varint and its UTF-8 bytes, so "abc"
				// adds 1 + 1 + 3 = 5.
				if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
						value.producerId)
				if (value.kind != MediaKind.AUDIO) size += MediaKind.ADAPTER.encodedSizeWithTag(2,
						value.kind)
				// A true flag adds 2 bytes, one key and one varint, and false adds none.
				if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.pause)
				if (value.screenShare != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4,
						value.screenShare)
				// Unlike fields 1 to 4, fields 5 to 7 are passed even when null. encodedSize and both encode methods must
				// agree on which fields they skip.
				size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.appData)
				// A null string adds 0 here, but an empty non-null string is still counted: ""
				// adds 2 bytes, a key and a zero length.
				size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.producingTransportId)
				size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mimeType)
				return size
			}

			override fun encode(writer: ProtoWriter, value: ProducerState) {
				if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
				if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer, 2,
						value.kind)
				if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
				if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
				ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appData)
				ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producingTransportId)
				ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
				writer.writeBytes(value.unknownFields)
			}

			override fun encode(writer: ReverseProtoWriter, value: ProducerState) {
				// This writes unknownFields first and then the fields in descending tag order, the exact
				// reverse of encode(ProtoWriter).
				writer.writeBytes(value.unknownFields)
				ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
				ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producingTransportId)
				ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appData)
				if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
				if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
				if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer, 2,
						value.kind)
				if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun decode(reader: ProtoReader): ProducerState {
				// Locals start at the constructor's defaults, so an absent tag leaves its default,
				// and a tag seen twice keeps the last value read.
				var producerId: String = ""
				var kind: MediaKind = MediaKind.AUDIO
				var pause: Boolean = false
				var screenShare: Boolean = false
				var appData: String? = null
				var producingTransportId: String? = null
				var mimeType: String? = null
				// The token from beginMessage must go to endMessageAndGetUnknownFields, and
				// nextTag returns -1 once this message's bytes are used up.
				val token = reader.beginMessage()
				while (true) {
					when (val tag = reader.nextTag()) {
						-1 -> break
						1 -> producerId = ProtoAdapter.STRING.decode(reader)
						// An EnumConstantNotFoundException thrown while reading kind does not abort the message. kind
						// keeps its prior value and the tag goes to reader.addUnknownField with e.value.
						2 -> try {
							kind = MediaKind.ADAPTER.decode(reader)
						} catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
							reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
						}
						3 -> pause = ProtoAdapter.BOOL.decode(reader)
						4 -> screenShare = ProtoAdapter.BOOL.decode(reader)
						5 -> appData = ProtoAdapter.STRING.decode(reader)
						6 -> producingTransportId = ProtoAdapter.STRING.decode(reader)
						7 -> mimeType = ProtoAdapter.STRING.decode(reader)
						else -> reader.readUnknownField(tag)
					}
				}
				// Tags outside 1 to 7 and unrecognised kind values were collected by the reader.
				// The returned bytes follow the instance into encode, equals and hashCode.
				val unknownFields = reader.endMessageAndGetUnknownFields(token)
				return ProducerState(producerId, kind, pause, screenShare, appData,
						producingTransportId, mimeType, unknownFields)
			}

			// redact returns the instance it receives, clearing nothing.
			override fun redact(value: ProducerState): ProducerState = value
		}
	}
}
