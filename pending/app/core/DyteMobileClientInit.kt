package app.core

import kotlinx.coroutines.launch
import participants.WaitlistHostHandler

/**
 * Starts initialization with [config] on the client's scope, without callbacks.
 */
fun DyteClientContext.init(config: WaitlistHostHandler) {
    // Returns before the join finishes; the caller gets no result or error.
    scope.launch {
        client.joinRoomWithInfo(config, null, null)
    }
}
