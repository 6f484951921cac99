/*
 * Serializable set of nullable on/off switches, one per control bar element, held in
 * UserPresetControlBarTheme.elements.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * A null field means that key was missing or explicitly null.
 */
@Serializable
data class UserPresetControlBarThemeElements(
    var plugins: Boolean? = null,
    var screenshare: Boolean? = null,
    var invite: Boolean? = null,
    var participants: Boolean? = null,
    var chat: Boolean? = null,
    var reactions: Boolean? = null,
    var polls: Boolean? = null,
    var fullscreen: Boolean? = null,
    var layout: Boolean? = null,
)
