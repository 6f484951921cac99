/*
 * Configures the video part of a capture request with a CameraFacingSetter, so the camera facing
 * follows MediaUtils.useFrontCamera at capture time.
 */
package app.media

import rtc.encoding.UserMediaRequest

internal class VideoSourceSetup(
    private val mediaUtils: MediaUtils,
) : (UserMediaRequest) -> Unit {
    override fun invoke(request: UserMediaRequest) {
        request.configureVideo(
            setter = CameraFacingSetter(
                mediaUtils = mediaUtils,
            ),
        )
    }
}
