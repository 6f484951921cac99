/*
 * Converts poll callbacks into onPollUpdates and onNewPoll events, turning each PollMessage into a
 * map with its toMap before sending through the shared builder.
 */
package app.events

import app.feature.PollMessage
import builders.EventBuilder
import channels.EventChannelSink
import listeners.PollListener
import mobile.bridge.EventSink

class PollEventListener(sink: EventChannelSink) : PollListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)
    override fun pollUpdates(pollMessages: ArrayList<PollMessage>) {
        builder.reset()
        builder.setEvent("onPollUpdates")
        // Three polls give pollMessages as a list of three maps; an empty batch sends an empty
        // list.
        val map = hashMapOf(
            "pollMessages" to pollMessages.map {
                return@map it.toMap()
            },
        )

        builder.setData(map)
        sink.send(builder.build())
    }

    override fun newPoll(poll: PollMessage) {
        builder.reset()
        builder.setEvent("onNewPoll")
        builder.setData(
            hashMapOf("poll" to poll.toMap()),
        )

        sink.send(builder.build())
    }
}
