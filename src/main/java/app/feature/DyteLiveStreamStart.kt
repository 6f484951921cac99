/*
 * Starts a live stream by calling start on the stream's live-stream controller, suspending until
 * it returns.
 */
package app.feature

class DyteLiveStreamStart(private val stream : DyteLiveStream) {
    suspend operator fun invoke() {
        stream.controllers.getLiveStreamController().start()
    }
}
