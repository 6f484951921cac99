/*
 * Immutable value holding a live stream's URL, room name, state and viewer count, with its own
 * toString text.
 */
package app.controllers

data class LivestreamData(
    val liveStreamUrl: String?,
    val roomName: String,
    val state: LiveStreamState,
    val viewerCount: Int
) {
    override fun toString(): String =
        "DyteLivestreamData(liveStreamUrl=$liveStreamUrl, roomName=$roomName, state=$state, viewerCount=$viewerCount)"
}
