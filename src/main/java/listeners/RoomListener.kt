package listeners

import app.feature.PluginSession
import app.permissions2.DesignToken
import app.permissions2.SelfPermissions
import participants.Participant

/** Hears the room as a whole: the self's permissions, the meeting's meta, screen shares and plugins. */
interface RoomListener {
    fun selfPermissionsUpdate(permission: SelfPermissions) {}
    fun metaUpdate(roomName: String, meetingTitle: String, meetingStartedTimestamp: String, roomType: String, designToken: DesignToken) {}
    fun screenShareUpdate(screenShares: List<Participant>) {}
    fun pluginsUpdate(plugins: List<PluginSession>) {}
}
