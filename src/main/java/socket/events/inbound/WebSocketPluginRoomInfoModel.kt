package socket.events.inbound

import kotlinx.serialization.Serializable

/** A plugin's room info. No handler reads its fields yet, so it declares none. */
@Serializable
class WebSocketPluginRoomInfoModel : EventPayload()
