/*
 * Bundles a preset's config, name, waiting room type, grid info, self permissions and design
 * tokens for the UI.
 */
package app.permissions2

import io.evbenor.core.network.models.ParticipantPresetConfig
import io.evbenor.core.network.models.WaitingRoomType
import app.controllers.GridInfo

data class PresetInfo(
    val config: ParticipantPresetConfig,
    val name: String,
    val waitingRoomType: WaitingRoomType,
    val gridInfo: GridInfo,
    val permissions: SelfPermissions,
    val ui: DyteDesignToken
) {
    companion object
}
