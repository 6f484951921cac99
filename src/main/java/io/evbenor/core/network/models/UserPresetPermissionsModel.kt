package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The "permissions" object of a user preset; each part may be absent and then decodes as null.
 */
@Serializable
data class UserPresetPermissionsModel(
    val produce: UserPresetProducePermissions? = null,
    val chat: UserPresetChatPermissionProps? = null,
    val plugins: UserPresetPluginPermissions? = null,
    val polls: UserPresetPollsPermissions? = null,
)
