package rtc.messages

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class RtpCapabilities(
	@JvmField
	val audio: RtpCapability? = null,
	@JvmField
	val video: RtpCapability? = null,
	unknownFields: ByteString = ByteString.EMPTY
) : j_2<RtpCapabilities, Nothing>(ADAPTER, unknownFields) {
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is RtpCapabilities) return false
		return b() == other.b() && audio == other.audio && video == other.video
	}

	override fun hashCode(): Int {
		var result = c
		if (result == 0) {
			// Unlike the sibling messages, the first term has no 37 factor. With both capabilities
			// null the result is b().hashCode() * 37 * 37, so 5 becomes 6845.
			result = this.b().hashCode()
			result = result * 37 + (audio?.hashCode() ?: 0)
			result = result * 37 + (video?.hashCode() ?: 0)
			c = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		if (audio != null) result += "audio=$audio"
		if (video != null) result += "video=$video"
		return result.joinToString(prefix = "RtpCapabilities{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: m_2<RtpCapabilities> = object : m_2<RtpCapabilities>(
			3, RtpCapabilities::class, 2, null
		) {
			// Each capability counts only when non-null, and i, d and e must stay in agreement on
			// this.
			override fun i(value: RtpCapabilities): Int {
				var size = value.b().size
				if (value.audio != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(1,
						value.audio)
				if (value.video != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(2,
						value.video)
				return size
			}

			override fun d(writer: j0_2, value: RtpCapabilities) {
				if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer.writer, 1, value.audio)
				if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer.writer, 2, value.video)
				writer.a(value.b())
			}

			// This is the reverse of d: b() first, then video (tag 2) before audio (tag 1).
			override fun e(writer: l0_2, value: RtpCapabilities) {
				writer.d(value.b())
				if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer.writer, 2, value.video)
				if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer.writer, 1, value.audio)
			}

			@Suppress("UNCHECKED_CAST")
			override fun b(reader: i0_2): RtpCapabilities {
				var audio: RtpCapability? = null
				var video: RtpCapability? = null
				val token = reader.d()
				while (true) {
					when (val tag = reader.g()) {
						-1 -> break
						// A repeated tag replaces the earlier capability instead of merging with
						// it.
						1 -> audio = RtpCapability.ADAPTER.decode(reader.reader)
						2 -> video = RtpCapability.ADAPTER.decode(reader.reader)
						else -> reader.j(tag)
					}
				}
				val unknownFields = reader.e(token)
				return RtpCapabilities(audio, video, unknownFields)
			}
		}
	}
}
