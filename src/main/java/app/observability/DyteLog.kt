/*
 * A serializable log entry that can be flattened into an ordered string map.
 */
package app.observability

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.observability.DyteLog")
data class DyteLog(
    val id: Int,
    val message: String,
    val loggedAt: String,
    val level: LogLevel,
    val attrs: Map<String, String?>?,
) {
    /**
     * The base fields go in first, then attrs. An attrs key such as "level" overwrites the base
     * value but keeps its position, and a null attrs adds nothing.
     */
    fun toMap(): LinkedHashMap<String, String?> {
        val m1 =
            mapOf(
                "id" to id.toString(),
                "message" to message,
                "loggedAt" to loggedAt,
                "level" to level.name,
            )
        val m2 = attrs ?: emptyMap()
        val m = LinkedHashMap<String, String?>(m1)
        m.putAll(m2)
        return m
    }
}
