package socket.events.inbound

import kotlinx.serialization.Serializable

/** A plugin question created, updated, deleted, pinned or unpinned, or a poll answer. No handler reads its fields yet, so it declares none. */
@Serializable
class WebSocketPluginQuestionModel : EventPayload()
