/*
 * Updates the shared transport from internal signal messages and re-emits public events on its
 * event flow. Collected messages pass through emit into handleEvent, and unknown types are
 * ignored.
 */
package app.media2

import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateHandler(private val transport: Transport) : FlowCollector<SignalMessage> {

    override suspend fun emit(value: SignalMessage) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: SignalMessage) {
        when (event.type) {
            "@connect" -> {
                var dtlsParameters = event.data?.get("dtlsParameters") as DtlsParameters
                // The parameters are stored before the closed check, so a closed transport still
                // keeps them but emits nothing.
                transport.dtlsParameters = dtlsParameters

                if (transport.closed) {
                    return
                }

                transport.eventFlow.emit(SignalMessage("connect", mapOf("dtlsParameters" to dtlsParameters)))

            }
            "@connectionstatechange" -> {
                val connectionState = event.data?.get("state") as String
                // Duplicate states are dropped, so listeners see "connectionstatechanged" only on
                // an actual change.
                if (connectionState != transport.connectionState) {
                    transport.connectionState = connectionState
                    transport.eventFlow.emit(SignalMessage("connectionstatechanged", mapOf("state" to connectionState)))
                    transport.logger.info("MEDIASOUP: Transport: connection state changed to $connectionState")
                }
            }
            else -> {}
        }
    }

}
