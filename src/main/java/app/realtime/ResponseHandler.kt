package app.realtime

import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive

/**
 * Processes a message [arg1] received from the server together with its [callback] [arg2].
 *
 * The message is a JSON array whose first element is the event string. Unless the service is
 * closed, the string is decoded on the service's socket scope, dispatched to the event bus
 * subscribers and handled by the service. Failures while decoding or handling are ignored.
 */
internal class ResponseHandler(
    private val service: RoomNodeSocketService,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(arg1: Any?, arg2: Any?) {
        // Both casts run before the closed check, so a wrong argument type throws even after the
        // service is closed.
        @Suppress("UNCHECKED_CAST")
        val ackData = arg1 as ArrayList<JsonElement>
        @Suppress("UNCHECKED_CAST")
        val callback = arg2 as Function1<Any?, Unit>

        if (service.closed) return
        service.socketScope.launch {
            try {
                // An empty array dispatches and handles nothing.
                val event = ackData.firstOrNull()?.let { it.jsonPrimitive.content }
                event?.let {
                    val response = service.roomContext.timer.parseResponse(it)
                    val eventBus = service.eventBus
                    // Dispatch runs on the bus's own scope, so handleInboundEvent does not wait
                    // for subscribers.
                    eventBus.scope.launch { eventBus.dispatchMessageEvent(response) }
                    RoomNodeSocketService.handleInboundEvent(service, response.type, response.payload, callback)
                }
            } catch (e: Exception) {
            }
        }
    }
}
