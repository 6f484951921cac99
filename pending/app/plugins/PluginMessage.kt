package app.plugins

import wf.z_2

/** Represent the message payload that needs to be sent over to the plugin. */
data class PluginMessage(
    val message: z_2
)
