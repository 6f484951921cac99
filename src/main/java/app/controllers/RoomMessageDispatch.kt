/*
 * Delivers one room message, as its type and data map, to a chat events consumer;
 * RoomMessageHandler builds it and passes it to the listener hub.
 */
package app.controllers

import db.ChatEventsConsumer

internal class RoomMessageDispatch(
    private val type: String,
    private val data: HashMap<String, Any>
) : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
        consumer.onRoomMessage(type, data)
    }
}
