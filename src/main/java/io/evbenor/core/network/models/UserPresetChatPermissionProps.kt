/*
 * Maps the JSON keys public and private to two chat permission objects; each stays null when its
 * key is missing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class UserPresetChatPermissionProps(
    @SerialName("public")
    val chatPublicProps: ChatPublicPermissions? = null,
    @SerialName("private")
    val chatPrivateProps: ChatPrivatePermissions? = null
)
