package socket.events.inbound

import kotlinx.serialization.Serializable

/** The list of a plugin's questions. No handler reads its fields yet, so it declares none. */
@Serializable
class WebSocketPluginQuestionListModel : EventPayload()
