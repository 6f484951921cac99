/*
 * Configures a VideoScope with facing mode User when owner.useFrontCamera is true and Environment
 * otherwise, reading that flag at invoke time. Frame rate, resolution and bitrate are called with
 * empty blocks.
 */
package app.media

import rtc.encoding.FacingMode
import rtc.encoding.VideoScope

internal class VideoConfigBuilder(
    private val owner: MediaUtils,
) : (VideoScope) -> Unit {
    override fun invoke(video: VideoScope) {
        video.setFacingMode(
            if (owner.useFrontCamera) FacingMode.User else FacingMode.Environment,
        )
        video.frameRate {}
        video.resolution { }
        video.bitrate { }
    }
}
