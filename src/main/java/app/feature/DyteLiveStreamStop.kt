/*
 * Stops a live stream by calling stop on the stream's live-stream controller, suspending until it
 * returns.
 */
package app.feature

class DyteLiveStreamStop(private val stream: DyteLiveStream) {
    suspend operator fun invoke() {
        stream.controllers.getLiveStreamController().stop()
    }
}
