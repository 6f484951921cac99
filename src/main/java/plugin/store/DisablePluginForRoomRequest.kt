package plugin.store

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class DisablePluginForRoomRequest(
    val pluginId: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
): j_2<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForRoomRequest) return false
        // Equal only when b() and pluginId both match.
        return b() == other.b() && pluginId == other.pluginId
    }

    override fun hashCode(): Int {
        // Zero in c means not computed. With b() hashing to 1 and pluginId to 2, the stored hash
        // is 1*37+2 = 39.
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + pluginId.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String = buildList {
        add("plugin_id=" + a_2.M(pluginId))
    }.joinToString(", ", "DisablePluginForRoomRequest{", "}")

    companion object {
        // Reads, writes and sizes this message
        @JvmField
        val ADAPTER: m_2<DisablePluginForRoomRequest> = object : m_2<DisablePluginForRoomRequest>(
            3,
            DisablePluginForRoomRequest::class,
            2,
            null
        ) {
            override fun i(value: DisablePluginForRoomRequest): Int {
                var size = value.b().size
                // An empty pluginId adds nothing to the size, matching the checks in d and e.
                if (value.pluginId != "") size += m_2.p.j(1, value.pluginId)
                return size
            }

            override fun d(writer: j0_2, value: DisablePluginForRoomRequest) {
                if (value.pluginId != "") m_2.p.g(writer, 1, value.pluginId)
                writer.a(value.b())
            }

            // Here b() is written first, whereas d writes it last.
            override fun e(writer: l0_2, value: DisablePluginForRoomRequest) {
                writer.d(value.b())
                if (value.pluginId != "") m_2.p.h(writer, 1, value.pluginId)
            }

            override fun b(reader: i0_2): DisablePluginForRoomRequest {
                // Stays "" when tag 1 never appears.
                var pluginId: String = ""
                val unknownFields = reader.d()
                while (true) {
                    // Only -1 stops reading. Unknown tags go to reader.j, and a repeated tag 1
                    // keeps the last value.
                    when (val tag = reader.g()) {
                        -1 -> break
                        1 -> pluginId = m_2.p.b(reader)
                        else -> reader.j(tag)
                    }
                }
                return DisablePluginForRoomRequest(
                    pluginId = pluginId,
                    unknownFields = reader.e(unknownFields)
                )
            }
        }
    }
}
