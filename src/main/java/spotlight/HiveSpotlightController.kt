/*
 * Implements spotlight over Hive signaling. It registers one SpotlightSocketListener for room
 * broadcasts and, when this peer may spotlight, for peer-join events. It publishes the local
 * active tab as a "spotlight" JSON message that carries the self user id and the tab's id and
 * type. broadcastActiveTab sends that message to the whole room, while sendActiveTabToPeer sends
 * it to one peer id; both cast stageState to HiveController.
 */
package spotlight

import app.controllers.Controller
import app.controllers.HiveController
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import participants.TabType
import socketservice.HiveEvent
import socketservice.MessageType

internal class HiveSpotlightController(
    controller: Controller,
    scope: CoroutineScope,
) : SpotlightController(controller, scope) {

    private val listener = SpotlightSocketListener(
        scope,
        this
    )

    override fun startListening() {
        val canSpotlight = canSpotlight()
        meeting.socket.apply {
            addListener(HiveEvent.BROADCAST_MESSAGE.code, listener)
            addListener(HiveEvent.BROADCAST_TO_PEERS.code, listener)
            // canSpotlight is read once when listening starts, so peer-join events are heard only
            // if spotlighting was allowed at that moment.
            if (canSpotlight)
                addListener(MessageType.PEER_JOINED_BROADCAST.code, listener)
        }
    }

    /**
     * Builds a payload such as {"userId":u,"currentTab":{"id":id,"type":"screenshare"}}; the when
     * expression maps each of the two TabType values to its lowercase wire name.
     */
    override suspend fun broadcastActiveTab(id: String, tabType: TabType) {
        val message = buildJsonObject {
            put("userId", getSelfPeer().userId)
            put("currentTab", buildJsonObject {
                put("id", id)
                put(
                    "type", when (tabType) {
                        TabType.SCREENSHARE -> "screenshare"
                        TabType.PLUGIN -> "plugin"
                    }
                )
            })
        }
        (meeting.stageState as HiveController).roomSignaler.broadcastMessage("spotlight", message)
    }

    /**
     * Builds the same payload as broadcastActiveTab but sends it only to the single peer id given,
     * which is used to bring a newly joined peer up to date.
     */
    override suspend fun sendActiveTabToPeer(peerId: String, id: String, tabType: TabType) {
        val message = buildJsonObject {
            put("userId", getSelfPeer().userId)
            put("currentTab", buildJsonObject {
                put("id", id)
                put(
                    "type", when (tabType) {
                        TabType.SCREENSHARE -> "screenshare"
                        TabType.PLUGIN -> "plugin"
                    }
                )
            })
        }
        (meeting.stageState as HiveController).roomSignaler.broadcastMessageToPeers("spotlight", listOf(peerId), message)
    }
}
