package app.plugins

import kotlinx.serialization.json.JsonObject

/** Represent the message payload that needs to be sent over to the plugin. */
data class PluginMessage(
    val message: JsonObject
)
