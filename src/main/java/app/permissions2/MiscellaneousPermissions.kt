/*
 * Per-participant flags for name editing, hiding, recording, spotlight and stage, plus recorder
 * type and stage access state.
 */
package app.permissions2

import app.room.RecorderType
import participants.PermissionState

data class MiscellaneousPermissions(
    val canEditDisplayName: Boolean,
    val isHiddenParticipant: Boolean,
    val isRecorder: Boolean,
    val recorderType: RecorderType,
    val canSpotLight: Boolean,
    val stageEnabled: Boolean,
    val stageAccess: PermissionState
)
