/*
 * Groups the video, audio and screenshare permission states with two derived flags.
 */
package app.permissions2

import participants.PermissionState

data class MediaPermissions(
    val video: VideoPermissions,
    val audioPermission: PermissionState,
    val screenshare: PermissionState
) {
    /**
     * Each flag is true only for ALLOWED, and equals and copy ignore it.
     */
    val videoAllowed: Boolean = video.permission == PermissionState.ALLOWED;
    val audioAllowed: Boolean = audioPermission == PermissionState.ALLOWED;

    companion object
}
