/*
 * Reacts to a consumer-resumed socket event by launching a resume task for the payload's id on the
 * media scope, so handle returns without waiting.
 */
package app.media

import app.realtime.WebSocketEventHandler
import kotlinx.coroutines.launch
import socket.events.Event
import socket.events.inbound.WebSocketConsumerResumedModel

class ConsumerResumedListener(private val hive: DyteMediaSoup) : WebSocketEventHandler {
    override suspend fun handle(data: Event){
        val payload = (data.payload as WebSocketConsumerResumedModel)
        val id = payload.id

        hive.scope.launch {
            ConsumerResumeTask(hive, id).invoke()
        }
    }
}
