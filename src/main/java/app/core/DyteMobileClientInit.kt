package app.core

import kotlinx.coroutines.launch
import app.controllers.MeetingInfo

/**
 * Starts initialization with [config] on the client's scope, without callbacks.
 */
fun DyteClientContext.init(config: MeetingInfo) {
    // Returns before the join finishes; the caller gets no result or error.
    scope.launch {
        client.joinRoomWithInfo(config, null, null)
    }
}
