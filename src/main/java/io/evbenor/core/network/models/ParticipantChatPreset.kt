/*
 * Describes chat permission presets as serializable data classes: a required public and private
 * preset plus optional channel and message presets, with snake_case keys mapped onto camelCase
 * properties by @SerialName.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Channel and message default to null, so input without those keys still decodes, while the public
 * and private keys must be present.
 */
@Serializable
data class ParticipantChatPreset(
    val `public`: PublicChatPreset,
    val `private`: PrivateChatPreset,
    val channel: ChatChannelPreset? = null,
    val message: ChatMessagePreset? = null
) {
    @Serializable
    data class ChatChannelPreset(
        @SerialName("can_create")
        val canCreate: ChannelPermission,
        @SerialName("can_delete")
        val canDelete: ChannelPermission,
        @SerialName("can_update")
        val canUpdate: ChannelPermission,
        @SerialName("can_read_all")
        val canReadAll: Boolean
    ) {
        /**
         * Values are encoded and decoded by their constant names, such as NONE or ALL.
         */
        @Serializable
        enum class ChannelPermission {
            NONE,
            PRIVATE,
            PUBLIC,
            ALL
        }
    }

    /**
     * Both cutoff fields are required and carry seconds as Long values.
     */
    @Serializable
    data class ChatMessagePreset(
        @SerialName("can_delete")
        val canDelete: MessagePermission,
        @SerialName("can_edit")
        val canEdit: MessagePermission,
        @SerialName("delete_cutoff_time_seconds")
        val deleteCutoffTimeSeconds: Long,
        @SerialName("edit_cutoff_time_seconds")
        val editCutoffTimeSeconds: Long
    ) {
        @Serializable
        enum class MessagePermission {
            NONE,
            SELF,
            ALL
        }
    }
}
