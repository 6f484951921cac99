package socket.events.inbound

import kotlinx.serialization.Serializable

/** A change of a plugin's room settings. No handler reads its fields yet, so it declares none. */
@Serializable
class WebSocketPluginRoomSettingsModel : EventPayload()
