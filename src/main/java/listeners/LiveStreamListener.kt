package listeners

import app.controllers.LivestreamData

/**
 * Hears the meeting livestream: EventController passes LiveStreamController's events to it, and
 * app/events' LiveStreamEventListener passes each callback on to Dart.
 */
interface LiveStreamListener {
    /** The livestream's data (URL, room, state, viewers) after each change of its state. */
    fun liveStreamStateUpdate(data: LivestreamData)

    fun viewerCountUpdate(viewerCount: Int)

    fun liveStreamStarting()

    fun liveStreamStarted()

    fun liveStreamEnding()

    fun liveStreamEnded()

    fun liveStreamErrored()
}
