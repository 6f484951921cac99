/*
 * Turns room level callbacks into events on the sink: self permissions, meeting metadata with its
 * design token, screen shares and the plugin list. Each handler prepares its data first, then
 * resets the shared builder, names the event, sets the data and sends what build returns. Design
 * token parts go out as JSON strings, while permissions, participants and plugins go out as nested
 * maps.
 */
package app.events

import app.feature.PluginSession
import app.permissions2.DesignToken
import app.permissions2.SelfPermissions
import builders.EventBuilder
import channels.EventChannelSink
import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType
import io.evbenor.core.network.models.UserPresetDesignColors
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import listeners.RoomListener
import mobile.bridge.EventSink
import participants.Participant

class RoomEventListener(sink: EventChannelSink) : RoomListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)
    override fun selfPermissionsUpdate(permission: SelfPermissions) {
        // toMutableMap copies only the top level, so the chat map edited below is the same object
        // toMap returned. The cast throws if chat is missing or is not a map.
        val m = permission.toMap().toMutableMap()
        val c = (m["chat"] as MutableMap<String, Any?>)
        // canSend is overwritten with the value read straight from permission.chat, replacing
        // whatever toMap put there.
        c["canSend"] = permission.chat.canSend
        builder.reset()
        builder.setEvent("onSelfPermissionsUpdate")
        builder.setData(
            hashMapOf(
                "selfPermissions" to m,
            ),
        )

        sink.send(builder.build())
    }

    override fun metaUpdate(
        roomName: String,
        meetingTitle: String,
        meetingStartedTimestamp: String,
        roomType: String,
        designToken: DesignToken,
    ) {
        // Each part is encoded with the default Json configuration into a JSON string, so the
        // receiver gets text to parse, not nested maps. The keys are borderRadiusType and
        // borderWidth, not a matching pair.
        val v0 = Json.encodeToString<BorderRadiusType>(designToken.borderRadius)
        val v1 = Json.encodeToString<BorderWidthType>(designToken.borderWidth)
        val v2 = Json.encodeToString<UserPresetDesignColors>(designToken.colors)
        val dt = hashMapOf(
            "borderRadiusType" to v0,
            "borderWidth" to v1,
            "colors" to v2,
        )
        builder.reset()
        builder.setEvent("onMetaUpdate")
        builder.setData(
            hashMapOf(
                "roomName" to roomName,
                "meetingTitle" to meetingTitle,
                "meetingStartedTimestamp" to meetingStartedTimestamp,
                "roomType" to roomType,
                "designToken" to dt,
            ),
        )
        sink.send(builder.build())
    }

    override fun screenShareUpdate(screenShares: List<Participant>) {
        builder.reset()
        builder.setEvent("onScreenShareUpdate")
        builder.setData(
            hashMapOf(
                "screenShares" to screenShares.map {
                    return@map it.toMap()
                },
            ),
        )

        sink.send(builder.build())
    }

    override fun pluginsUpdate(plugins: List<PluginSession>) {
        // Builds the same seven keys as PluginEventListener.pluginToMap inline; an empty list
        // sends plugins as an empty list.
        val p = plugins.map {
            mapOf(
                "id" to it.pluginId,
                "name" to it.pluginName,
                "description" to it.description,
                "picture" to it.picture,
                "private" to it.isPrivate,
                "staggered" to it.staggered,
                "baseURL" to it.baseUrl,
            )
        }

        builder.reset()
        builder.setEvent("onPluginsUpdates")
        builder.setData(
            hashMapOf(
                "plugins" to p,
            ),
        )

        sink.send(builder.build())
    }
}
