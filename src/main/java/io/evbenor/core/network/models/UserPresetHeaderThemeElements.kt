/*
 * Carries the logo and Boolean flags for a user preset's header theme items as a
 * kotlinx.serialization model.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent keys still decode.
 */
@Serializable
data class UserPresetHeaderThemeElements(
    var logo: String? = null,
    var timer: Boolean? = null,
    var title: Boolean? = null,
    @SerialName("participant_count")
    var participantCount: Boolean? = null,
    @SerialName("change_layout")
    var changeLayout: Boolean? = null
)
