/*
 * Connects the service's client and routes what it reports to the service's listeners. Each frame
 * goes to the message listeners registered for its event id in the listeners map. A reconnecting
 * state goes to every state listener in stateListeners. Both collections are filled through
 * IxtarixSocketService before or after this call.
 */
package socketservice

import app.observability.DyteLogger
import app.ixtarix.ConnectionState
import app.ixtarix.Message
import app.ixtarix.Result
import app.ixtarix.Ixtarix
import app.ixtarix.IxtarixListener
import kotlinx.coroutines.withContext
import socket.SocketMessage

/**
 * Runs on the IO dispatcher held in workContext. A successful connect is only logged. A failed
 * result is logged and then rethrown as a plain Exception carrying the reason, so the calling
 * coroutine fails.
 */
suspend fun IxtarixSocketService.connect() {
    withContext(workContext) {
        // Only state changes and frames are forwarded; the other callbacks do nothing.
        when (val result = client.connect(object : IxtarixListener {
            override fun onConnected(client: Ixtarix, message: Message?) {
            }

            override fun onMessage(client: Ixtarix, reason: String) {
            }

            override fun onReconnecting(client: Ixtarix, newState: ConnectionState) {
                // An IllegalArgumentException from a state listener is logged, and the
                // listeners after it in the set are still called.
                this@connect.stateListeners.forEach { listener ->
                    try {
                        listener.onStateChanged(newState)
                    } catch (e: IllegalArgumentException) {
                        DyteLogger.logErrorMessage("SocketService::onStateChanged::failed ${e.message}")
                    }
                }
            }

            override fun onError(client: Ixtarix, exception: Exception) {
            }

            override fun onClosed(client: Ixtarix) {
            }

            override fun onFrame(client: Ixtarix, message: SocketMessage) {

                // With no registrations at all, the frame is dropped before its event is read.
                if (listeners.isNotEmpty()) {
                    val event = message.event
                    // Inside this block, listeners is the set for this one event and shadows the
                    // map. A frame whose event has no entry is ignored.
                    listeners[event]?.let { listeners ->
                        if (listeners.isNotEmpty()) {
                            listeners.forEach { listener ->
                                listener.onMessage(event, message.id, message.payload?.toByteArray())
                            }
                        }
                    }
                }
            }
        })) {
            is Result.Success -> DyteLogger.logInfo("SocketService::connect::success")
            is Result.Failure -> DyteLogger.logErrorMessage("SocketService::connect::failed ${result.reason}")
                .let { throw Exception("SocketService::connect::failed ${result.reason}") }
        }
    }
}
