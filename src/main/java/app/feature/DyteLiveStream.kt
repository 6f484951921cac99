package app.feature

import app.controllers.ControllerContainer
import app.controllers.LiveStreamController

/** The meeting livestream as the bridge drives it: start and stop. Its events come through the session's EventController. */
class DyteLiveStream internal constructor(val controllers: ControllerContainer) {
    suspend fun start() = DyteLiveStreamStart(this)()

    suspend fun stop() = DyteLiveStreamStop(this)()
}

/** The container's livestream controller, which its getter names getChatController. */
internal fun ControllerContainer.getLiveStreamController(): LiveStreamController = chatController
