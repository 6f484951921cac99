/*
 * Holds one feedback entry as a type and parameter, both nullable.
 */
package outbound

import kotlinx.serialization.Serializable

@Serializable
data class CodecRtcpFeedback(
    val type: String? = null,
    val parameter: String? = null
)
