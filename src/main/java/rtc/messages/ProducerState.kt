package rtc.messages

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Fields 1 to 4 fall back to their defaults when absent on decode, and the adapter never writes a
 * field holding its default, so a round trip keeps the same values.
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
) : j_2<ProducerState, Nothing>(ADAPTER, unknownFields) {
	/**
	 * Equality also requires b() to match, so equal fields with a different b() compare unequal.
	 */
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is ProducerState) return false
		return b() == other.b() && producerId == other.producerId && kind ==
				other.kind && pause == other.pause && screenShare == other.screenShare &&
				appData == other.appData && producingTransportId == other.producingTransportId &&
				mimeType == other.mimeType
	}

	override fun hashCode(): Int {
		// c caches the hash. 0 means not yet computed, so a message whose hash works out to 0 is
		// recomputed on every call.
		var result = c
		if (result == 0) {
			result = 37 * b().hashCode() + producerId.hashCode()
			result = result * 37 + kind.hashCode()
			result = result * 37 + pause.hashCode()
			result = result * 37 + screenShare.hashCode()
			result = result * 37 + (appData?.hashCode() ?: 0)
			result = result * 37 + (producingTransportId?.hashCode() ?: 0)
			result = result * 37 + (mimeType?.hashCode() ?: 0)
			c = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		result += "producer_id=${a_2.M(producerId)}"
		result += "kind=$kind"
		result += "pause=$pause"
		result += "screen_share=$screenShare"
		if (appData != null) result += "app_data=${a_2.M(appData)}"
		if (producingTransportId != null) result +=
				"producing_transport_id=${a_2.M(producingTransportId)}"
		if (mimeType != null) result += "mime_type=${a_2.M(mimeType)}"
		return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: m_2<ProducerState> = object : m_2<ProducerState>(
			3, ProducerState::class, 2, null
		) {
			override fun i(value: ProducerState): Int {
				var size = value.b().size
				if (value.producerId != "") size += m_2.p.j(1,
						value.producerId)
				if (value.kind != MediaKind.AUDIO) size += MediaKind.ADAPTER.encodedSizeWithTag(2,
						value.kind)
				if (value.pause != false) size += m_2.f.j(3, value.pause)
				if (value.screenShare != false) size += m_2.f.j(4,
						value.screenShare)
				// Unlike fields 1 to 4, fields 5 to 7 are passed even when null. i, d and e must
				// agree on which fields they skip.
				size += m_2.p.j(5, value.appData)
				size += m_2.p.j(6, value.producingTransportId)
				size += m_2.p.j(7, value.mimeType)
				return size
			}

			override fun d(writer: j0_2, value: ProducerState) {
				if (value.producerId != "") m_2.p.g(writer, 1, value.producerId)
				if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer.writer, 2,
						value.kind)
				if (value.pause != false) m_2.f.g(writer, 3, value.pause)
				if (value.screenShare != false) m_2.f.g(writer, 4, value.screenShare)
				m_2.p.g(writer, 5, value.appData)
				m_2.p.g(writer, 6, value.producingTransportId)
				m_2.p.g(writer, 7, value.mimeType)
				writer.a(value.b())
			}

			override fun e(writer: l0_2, value: ProducerState) {
				// This writes b() first and then the fields in descending tag order, the exact
				// reverse of d.
				writer.d(value.b())
				m_2.p.h(writer, 7, value.mimeType)
				m_2.p.h(writer, 6, value.producingTransportId)
				m_2.p.h(writer, 5, value.appData)
				if (value.screenShare != false) m_2.f.h(writer, 4, value.screenShare)
				if (value.pause != false) m_2.f.h(writer, 3, value.pause)
				if (value.kind != MediaKind.AUDIO) MediaKind.ADAPTER.encodeWithTag(writer.writer, 2,
						value.kind)
				if (value.producerId != "") m_2.p.h(writer, 1, value.producerId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun b(reader: i0_2): ProducerState {
				var producerId: String = ""
				var kind: MediaKind = MediaKind.AUDIO
				var pause: Boolean = false
				var screenShare: Boolean = false
				var appData: String? = null
				var producingTransportId: String? = null
				var mimeType: String? = null
				val token = reader.d()
				while (true) {
					when (val tag = reader.g()) {
						-1 -> break
						// A repeated tag overwrites the earlier value, so the last one read wins.
						1 -> producerId = m_2.p.b(reader)
						// An m_2.a_2 thrown while reading kind does not abort the message. kind
						// keeps its prior value and the tag goes to reader.a with e.a.
						2 -> try {
							kind = MediaKind.ADAPTER.decode(reader.reader)
						} catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
							reader.a(tag, 1, e.value.toLong())
						}
						3 -> pause = m_2.f.b(reader)
						4 -> screenShare = m_2.f.b(reader)
						5 -> appData = m_2.p.b(reader)
						6 -> producingTransportId = m_2.p.b(reader)
						7 -> mimeType = m_2.p.b(reader)
						else -> reader.j(tag)
					}
				}
				val unknownFields = reader.e(token)
				return ProducerState(producerId, kind, pause, screenShare, appData,
						producingTransportId, mimeType, unknownFields)
			}
		}
	}
}
