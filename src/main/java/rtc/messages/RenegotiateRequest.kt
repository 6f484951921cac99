package rtc.messages

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class RenegotiateRequest(
	@JvmField
	val transportId: String = "",
	@JvmField
	val description: SessionDescription2? = null,
	unknownFields: ByteString = ByteString.EMPTY
) : j_2<RenegotiateRequest, Nothing>(ADAPTER, unknownFields) {
	override fun equals(other: Any?): Boolean {
		if (other === this) return true
		if (other !is RenegotiateRequest) return false
		return b() == other.b() && transportId == other.transportId &&
				description == other.description
	}

	override fun hashCode(): Int {
		var result = c
		if (result == 0) {
			result = 37 * b().hashCode() + transportId.hashCode()
			result = result * 37 + (description?.hashCode() ?: 0)
			c = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		result += "transport_id=${a_2.M(transportId)}"
		// transportId is always printed, even when empty, and description only when set.
		if (description != null) result += "description=$description"
		return result.joinToString(prefix = "RenegotiateRequest{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: m_2<RenegotiateRequest> = object : m_2<RenegotiateRequest>(
			3, RenegotiateRequest::class, 2, null
		) {
			override fun i(value: RenegotiateRequest): Int {
				var size = value.b().size
				if (value.transportId != "") size += m_2.p.j(1, value.transportId)
				// description is counted and written only when non-null, so a null description and
				// a missing tag 2 decode alike.
				if (value.description != null) size += SessionDescription2.ADAPTER.encodedSizeWithTag(2,
						value.description)
				return size
			}

			override fun d(writer: j0_2, value: RenegotiateRequest) {
				if (value.transportId != "") m_2.p.g(writer, 1, value.transportId)
				if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer.writer, 2,
						value.description)
				writer.a(value.b())
			}

			// This writes b() first, then description before transportId, reversing the order used
			// by d.
			override fun e(writer: l0_2, value: RenegotiateRequest) {
				writer.d(value.b())
				if (value.description != null) SessionDescription2.ADAPTER.encodeWithTag(writer.writer, 2,
						value.description)
				if (value.transportId != "") m_2.p.h(writer, 1, value.transportId)
			}

			@Suppress("UNCHECKED_CAST")
			override fun b(reader: i0_2): RenegotiateRequest {
				var transportId: String = ""
				var description: SessionDescription2? = null
				val token = reader.d()
				while (true) {
					when (val tag = reader.g()) {
						-1 -> break
						1 -> transportId = m_2.p.b(reader)
						// A repeated tag 2 replaces the earlier description rather than combining
						// with it.
						2 -> description = SessionDescription2.ADAPTER.decode(reader.reader)
						else -> reader.j(tag)
					}
				}
				val unknownFields = reader.e(token)
				return RenegotiateRequest(transportId, description, unknownFields)
			}
		}
	}
}
