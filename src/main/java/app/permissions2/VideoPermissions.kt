/*
 * Pairs a video permission state with a quality string and a frame rate.
 */
package app.permissions2

import participants.PermissionState

data class VideoPermissions(
    val permission: PermissionState,
    val quality: String,
    val frameRate: Int
) {
    companion object {}
}
