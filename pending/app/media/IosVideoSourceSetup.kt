package app.media

import rtc.encoding.UserMediaRequest

class IosVideoSourceSetup(
    private val mediaUtils: MediaUtils,
) : (UserMediaRequest) -> Unit {
    /**
     * Video is configured through VideoConfigBuilder, which gets this same MediaUtils instance.
     */
    override fun invoke(request: UserMediaRequest) {
        request.configureVideo(
            setter = VideoConfigBuilder(
                mediaUtils = mediaUtils,
            ),
        )
    }
}
