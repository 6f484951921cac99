/*
 * Lists the plugin requests and events of the socket service, each paired with its event number
 * from SocketEventCodes. SocketServicePluginsController matches the integer "type" of a plugin's
 * message against these numbers to pick the socket call.
 */
package plugin

import socketservice.SocketEventCodes

/** Socket-service plugin events; the numbers come from [SocketEventCodes]. */
enum class PluginCommand(@JvmField val code: Int) {
    /**
     * Compared as raw integers, so two commands sharing a code would make only the first matching
     * branch in handleMessage run.
     */
    GET_PLUGINS(SocketEventCodes.GET_PLUGINS),
    ADD_PLUGIN(SocketEventCodes.ADD_PLUGIN),
    REMOVE_PLUGIN(SocketEventCodes.REMOVE_PLUGIN),
    ENABLE_PLUGIN_FOR_ROOM(SocketEventCodes.ENABLE_PLUGIN_FOR_ROOM),
    DISABLE_PLUGIN_FOR_ROOM(SocketEventCodes.DISABLE_PLUGIN_FOR_ROOM),
    ENABLE_PLUGIN_FOR_PEERS(SocketEventCodes.ENABLE_PLUGIN_FOR_PEERS),
    DISABLE_PLUGIN_FOR_PEERS(SocketEventCodes.DISABLE_PLUGIN_FOR_PEERS),
    CUSTOM_PLUGIN_EVENT_TO_ROOM(SocketEventCodes.CUSTOM_PLUGIN_EVENT_TO_ROOM),
    CUSTOM_PLUGIN_EVENT_TO_PEERS(SocketEventCodes.CUSTOM_PLUGIN_EVENT_TO_PEERS),
    STORE_INSERT_KEYS(SocketEventCodes.STORE_INSERT_KEYS),
    STORE_GET_KEYS(SocketEventCodes.STORE_GET_KEYS),
    STORE_DELETE_KEYS(SocketEventCodes.STORE_DELETE_KEYS),
    STORE_DELETE(SocketEventCodes.STORE_DELETE);

    /** The event number under the name the plugin events use. */
    val value: Int get() = code
}
