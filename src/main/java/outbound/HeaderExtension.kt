package outbound

import kotlinx.serialization.Serializable

/** An RTP header extension as the room node takes it. */
@Serializable
data class HeaderExtension(
    val uri: String? = null,
    val id: Int? = null,
    val encrypted: Boolean? = null,
)
