/*
 * Decodes optional meeting session details, defaulting each field when its key is absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A missing use_hive_media gives false, but an explicit JSON null leaves useHive null.
 */
@Serializable
data class MeetingSessionData(
    val title: String? = null,
    // Accepts both snake_case and camelCase keys.
    @JsonNames("room_node_link", "roomNodeLink")
    val roomNodeLink: String? = null,
    @SerialName("use_hive_media")
    val useHive: Boolean? = false
)
