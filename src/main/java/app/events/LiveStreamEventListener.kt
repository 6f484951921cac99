/*
 * Forwards live stream callbacks to the sink as named events. Every handler reuses the one builder
 * in the same order: reset, setEvent, optional setData, build, send. Only the state update and
 * viewer count events carry data; the five lifecycle callbacks send just an event name.
 */
package app.events

import app.controllers.LivestreamData
import builders.EventBuilder
import channels.EventChannelSink
import listeners.LiveStreamListener
import mobile.bridge.EventSink

class LiveStreamEventListener(sink: EventChannelSink) : LiveStreamListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    override fun liveStreamStateUpdate(data: LivestreamData) {
        builder.reset()
        builder.setEvent("onLiveStreamStateUpdate")
        // Only the state entry of the state's map is kept, so if that map has no such key the
        // value sent is null. The four fields are nested under a data key rather than placed at
        // the top level.
        val m = hashMapOf<String, Any?>(
            "livestreamUrl" to data.liveStreamUrl,
            "roomName" to data.roomName,
            "viewerCount" to data.viewerCount,
            "state" to data.state.toMap()["state"],
        )
        builder.setData(
            hashMapOf(
                "data" to m,
            ),
        )
        sink.send(builder.build())
    }

    override fun viewerCountUpdate(viewerCount: Int) {
        builder.reset()
        builder.setEvent("onViewerCountUpdated")
        builder.setData(
            hashMapOf(
                "count" to viewerCount,
            ),
        )
        sink.send(builder.build())
    }

    override fun liveStreamEnding() {
        builder.reset()
        builder.setEvent("onLiveStreamEnding")
        sink.send(builder.build())
    }

    override fun liveStreamErrored() {
        builder.reset()
        builder.setEvent("onLiveStreamErrored")
        sink.send(builder.build())
    }

    override fun liveStreamStarted() {
        builder.reset()
        builder.setEvent("onLiveStreamStarted")
        sink.send(builder.build())
    }

    override fun liveStreamStarting() {
        builder.reset()
        builder.setEvent("onLiveStreamStarting")
        sink.send(builder.build())
    }

    override fun liveStreamEnded() {
        builder.reset()
        builder.setEvent("onLiveStreamEnded")
        sink.send(builder.build())
    }
}
