package app.core

import kotlinx.coroutines.launch
import participants.DtlsParameters

/**
 * Starts initialization with [config] on the client's scope, without callbacks.
 */
fun DyteClientContext.init(config: DtlsParameters) {
    scope.launch {
        // Returns before the join finishes; the caller gets no result or error.
        client.joinRoom(config, null, null)
    }
}
