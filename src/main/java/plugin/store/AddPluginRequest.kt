package plugin.store

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class AddPluginRequest(
    val pluginId: String = "",
    val staggered: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
): j_2<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddPluginRequest) return false
        // Two requests are equal only when b() and both fields all match.
        return b() == other.b() && pluginId == other.pluginId && staggered == other.staggered
    }

    override fun hashCode(): Int {
        // A zero in c means the hash is not yet computed. The result is stored there so later
        // calls skip the work, but a hash that comes out as 0 is recomputed on every call.
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + pluginId.hashCode()
            // With b() hashing to 1 and pluginId to 2: 1*37+2 = 39, then 39*37 + 1231 (true) =
            // 2674.
            result = result * 37 + staggered.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + a_2.M(pluginId))
        add("staggered=$staggered")
    }.joinToString(", ", "AddPluginRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: m_2<AddPluginRequest> = object : m_2<AddPluginRequest>(
            3, 
            AddPluginRequest::class, 
            2, 
            null
        ) {
            override fun i(value: AddPluginRequest): Int {
                var size = value.b().size
                // These default checks ("" and false) must match the ones in d and e, so the
                // computed size agrees with what gets written.
                if (value.pluginId != "") size += m_2.p.j(1, value.pluginId)
                if (value.staggered != false) size += m_2.f.j(2, value.staggered)
                return size
            }

            override fun d(writer: j0_2, value: AddPluginRequest) {
                if (value.pluginId != "") m_2.p.g(writer, 1, value.pluginId)
                if (value.staggered != false) m_2.f.g(writer, 2, value.staggered)
                writer.a(value.b())
            }

            // The order here is the exact reverse of d: b() first, then field 2, then field 1.
            override fun e(writer: l0_2, value: AddPluginRequest) {
                writer.d(value.b())
                if (value.staggered != false) m_2.f.h(writer, 2, value.staggered)
                if (value.pluginId != "") m_2.p.h(writer, 1, value.pluginId)
            }

            override fun b(reader: i0_2): AddPluginRequest {
                // These defaults match the constructor's, so an absent field reads back as "" or
                // false.
                var pluginId: String = ""
                var staggered: Boolean = false
                val unknownFields = reader.d()
                while (true) {
                    // Only -1 ends the loop. Other tags go to reader.j, and a repeated tag keeps
                    // its last value.
                    when (val tag = reader.g()) {
                        -1 -> break
                        1 -> pluginId = m_2.p.b(reader)
                        2 -> staggered = m_2.f.b(reader)
                        else -> reader.j(tag)
                    }
                }
                return AddPluginRequest(
                    pluginId = pluginId,
                    staggered = staggered,
                    unknownFields = reader.e(unknownFields)
                )
            }
        }
    }
}
