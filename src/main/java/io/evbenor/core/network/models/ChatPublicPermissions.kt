package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The public-chat part of a user preset's chat permissions; an absent key decodes as null.
 */
@Serializable
data class ChatPublicPermissions(
    @SerialName("can_send")
    val canSend: Boolean? = null,
    val text: Boolean? = null,
    val files: Boolean? = null,
)
