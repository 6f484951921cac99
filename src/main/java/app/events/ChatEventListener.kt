/*
 * Turns chat callbacks into named events on the sink: each handler resets the shared builder, sets
 * an event name, stores the messages converted by chatMessageToMap as data, then builds and sends
 * the result.
 */
package app.events

import app.feature.ChatMessage
import builders.EventBuilder
import channels.EventChannelSink
import listeners.ChatListener
import mappers.chatMessageToMap
import mobile.bridge.EventSink

class ChatEventListener(sink: EventChannelSink) : ChatListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)
    override fun chatUpdates(messages: ArrayList<ChatMessage>) {
        builder.reset()

        builder.setEvent("onChatUpdates")
        // A batch of two messages gives data with messages as a list of two maps; an empty batch
        // still sends the event with an empty list.
        val map = hashMapOf<String, Any?>(
            "messages" to messages.map {
                return@map chatMessageToMap(it)
            },
        )
        builder.setData(map)

        sink.send(builder.build())
    }

    override fun newChatMessage(message: ChatMessage) {
        builder.reset()
        builder.setEvent("onNewChatMessage")

        val map = chatMessageToMap(message)
        builder.setData(
            hashMapOf(
                "message" to map,
            ),
        )

        sink.send(builder.build())
    }

    override fun dispose() {

    }
}
