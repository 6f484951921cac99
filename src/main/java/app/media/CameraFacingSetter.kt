/*
 * Sets the requested camera facing from MediaUtils.useFrontCamera: true selects User, false
 * selects Environment.
 */
package app.media

import rtc.encoding.CameraFacing
import rtc.encoding.VideoSetter

internal class CameraFacingSetter(
    private val mediaUtils: MediaUtils,
) : (VideoSetter) -> Unit {
    override fun invoke(videoSetter: VideoSetter) {
        videoSetter.setFacing(
            if (mediaUtils.useFrontCamera) CameraFacing.User else CameraFacing.Environment,
        )
    }
}
