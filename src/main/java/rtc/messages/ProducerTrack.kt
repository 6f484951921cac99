package rtc.messages

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * All three fields default to the empty string, and an empty string is never written, so decoding
 * yields "" again.
 */
class ProducerTrack(
	@JvmField
	val trackId: String = "",
	@JvmField
	val producerId: String = "",
	@JvmField
	val streamId: String = "",
	unknownFields: ByteString = ByteString.EMPTY
) : j_2<ProducerTrack, Nothing>(ADAPTER, unknownFields) {
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is ProducerTrack) return false
		return b() == other.b() && trackId == other.trackId && producerId ==
				other.producerId && streamId == other.streamId
	}

	override fun hashCode(): Int {
		// The hash is cached in c, and a hash that comes out as 0 is recomputed on each call.
		var result = c
		if (result == 0) {
			result = 37 * b().hashCode() + trackId.hashCode()
			result = result * 37 + producerId.hashCode()
			result = result * 37 + streamId.hashCode()
			c = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		result += "track_id=${a_2.M(trackId)}"
		result += "producer_id=${a_2.M(producerId)}"
		result += "stream_id=${a_2.M(streamId)}"
		return result.joinToString(prefix = "ProducerTrack{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: m_2<ProducerTrack> = object : m_2<ProducerTrack>(
			3, ProducerTrack::class, 2, null
		) {
			override fun i(value: ProducerTrack): Int {
				var size = value.b().size
				// These skip conditions must match those in d and e field for field.
				if (value.trackId != "") size += m_2.p.j(1, value.trackId)
				if (value.producerId != "") size += m_2.p.j(2, value.producerId)
				if (value.streamId != "") size += m_2.p.j(3, value.streamId)
				return size
			}

			override fun d(writer: j0_2, value: ProducerTrack) {
				if (value.trackId != "") m_2.p.g(writer, 1, value.trackId)
				if (value.producerId != "") m_2.p.g(writer, 2, value.producerId)
				if (value.streamId != "") m_2.p.g(writer, 3, value.streamId)
				writer.a(value.b())
			}

			// This writes b() before the fields and walks the tags from 3 down to 1, the reverse
			// of d.
			override fun e(writer: l0_2, value: ProducerTrack) {
				writer.d(value.b())
				if (value.streamId != "") m_2.p.h(writer, 3, value.streamId)
				if (value.producerId != "") m_2.p.h(writer, 2, value.producerId)
				if (value.trackId != "") m_2.p.h(writer, 1, value.trackId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun b(reader: i0_2): ProducerTrack {
				var trackId: String = ""
				var producerId: String = ""
				var streamId: String = ""
				val token = reader.d()
				while (true) {
					when (val tag = reader.g()) {
						-1 -> break
						1 -> trackId = m_2.p.b(reader)
						2 -> producerId = m_2.p.b(reader)
						3 -> streamId = m_2.p.b(reader)
						else -> reader.j(tag)
					}
				}
				val unknownFields = reader.e(token)
				return ProducerTrack(trackId, producerId, streamId, unknownFields)
			}
		}
	}
}
