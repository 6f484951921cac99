/*
 * Configures the video part of a capture request with a VideoConfigBuilder owned by MediaUtils,
 * which getVideoStream uses when platform is "iOS".
 */
package app.media

import rtc.encoding.UserMediaRequest

internal class IosVideoSourceSetup(
    private val mediaUtils: MediaUtils,
) : (UserMediaRequest) -> Unit {
    override fun invoke(request: UserMediaRequest) {
        request.configureVideo(
            setter = VideoConfigBuilder(
                owner = mediaUtils,
            ),
        )
    }
}
