package app.permissions2

import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType
import io.evbenor.core.network.models.UserPresetDesignColors

/**
 * Not marked serializable; equality compares all three token values.
 */
data class DyteDesignToken(
    val borderRadius: BorderRadiusType,
    val borderWidth: BorderWidthType,
    val colors: UserPresetDesignColors,
)

/** The design tokens under the name the session and the room events use. */
typealias DesignToken = DyteDesignToken
