package app.media

import rtc.encoding.UserMediaRequest
import rtc.encoding.VideoConfig
import rtc.encoding.VideoConfigDsl
import rtc.encoding.VideoConfigSetter

object UserMediaConfigurator : (UserMediaRequest) -> Unit {
    override fun invoke(request: UserMediaRequest) {
        // A missing audio config is replaced with a default one, passed to the DSL setter, then
        // written back.
        val videoPayload = request.params.audio ?: VideoConfig(null)
        VideoConfigDsl.invoke(setter = VideoConfigSetter(payload = videoPayload))
        request.params = request.params.copy(audio = videoPayload)
    }
}
