/*
 * Sends plugin callbacks to the sink as named events, describing each plugin by the same seven
 * PluginSession keys. Activation and deactivation build that map inline and send it as the whole
 * data, while message and file request events use pluginToMap and nest the result under a plugin
 * key. Each handler resets the shared builder before naming the event.
 */
package app.events

import app.feature.PluginSession
import builders.EventBuilder
import channels.EventChannelSink
import listeners.PluginListener
import mobile.bridge.EventSink

class PluginEventListener(sink: EventChannelSink) : PluginListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    companion object {
        // JvmStatic lets Java callers reach pluginToMap as a static method, besides the companion
        // access from Kotlin.
        @JvmStatic
        fun pluginToMap(plugin: PluginSession): Map<String, Any?> = mapOf(
            "id" to plugin.pluginId,
            "name" to plugin.pluginName,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseUrl,
        )
    }

    override fun pluginActivated(plugin: PluginSession) {
        // Same keys as pluginToMap, but here the plugin fields sit at the top level of the event
        // data instead of under plugin.
        val p = hashMapOf(
            "id" to plugin.pluginId,
            "name" to plugin.pluginName,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseUrl,
        )

        builder.reset()
        builder.setEvent("onPluginActivated")
        builder.setData(p)
        sink.send(builder.build())
    }

    override fun pluginMessage(plugin: PluginSession, eventName: String, data: Any?) {
        builder.reset()
        builder.setEvent("onPluginMessage")
        val p = pluginToMap(plugin)
        // data is turned into text with toString, so a null payload arrives as the string null and
        // a map or list arrives in its toString form.
        builder.setData(
            hashMapOf(
                "plugin" to p,
                "eventName" to eventName,
                "data" to data.toString(),
            ),
        )

        sink.send(builder.build())
    }

    override fun pluginDeactivated(plugin: PluginSession) {
        val p = hashMapOf(
            "id" to plugin.pluginId,
            "name" to plugin.pluginName,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseUrl,
        )

        builder.reset()
        builder.setEvent("onPluginDeactivated")
        builder.setData(p)
        sink.send(builder.build())
    }

    override fun pluginFileRequest(plugin: PluginSession) {
        builder.reset()
        builder.setEvent("onPluginFileRequest")
        val p = pluginToMap(plugin)
        builder.setData(
            hashMapOf(
                "plugin" to p,
            ),
        )

        sink.send(builder.build())
    }
}
