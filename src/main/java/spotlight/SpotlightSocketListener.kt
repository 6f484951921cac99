/*
 * Decodes socket events for the Hive spotlight controller, handling each one in a coroutine
 * launched in the given scope. Room broadcasts of type "spotlight" are parsed from UTF-8 JSON and
 * passed to handleAssertion. Peer-join events make a spotlighting peer resend its own active tab.
 * Null data and undecodable frames are dropped without logging; only an unparsable spotlight
 * payload is logged.
 */
package spotlight

import app.meeting.signaling.PeerJoinBroadcastResponse
import app.room.BroadcastMessage
import app.http.HttpClientHolder as JsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import socketservice.HiveEvent
import socketservice.MessageListener
import socketservice.MessageType

internal class SpotlightSocketListener(
    private val scope: CoroutineScope,
    private val controller: HiveSpotlightController
) : MessageListener {

    override fun onMessage(eventCode: Int, topic: String?, data: ByteArray?) {
        scope.launch {
            if (data == null) return@launch
            if ((eventCode == HiveEvent.BROADCAST_MESSAGE.code) || (eventCode == HiveEvent.BROADCAST_TO_PEERS.code)) {
                val broadcastMessage = try {
                    BroadcastMessage.ADAPTER.decode(data)
                } catch (e: Exception) {
                    return@launch
                }
                // Broadcasts with any other type are ignored by this listener.
                if (broadcastMessage.type == "spotlight") {
                    val message = try {
                        JsonProvider.json.parseToJsonElement(broadcastMessage.payload.utf8()).jsonObject
                    } catch (e: Exception) {
                        // The raw room message is attached so the rejected payload can be
                        // inspected.
                        controller.logger.logWarn(
                            "SpotlightController::invalid spotlight assertion received::${e.message}",
                            mapOf("room_message" to broadcastMessage.toString())
                        )
                        return@launch
                    }
                    controller.handleAssertion(
                        message
                    )
                }
            } else if (eventCode == MessageType.PEER_JOINED_BROADCAST.code) {
                // when a peer joins, the current active tab is sent to the newly joined peer
                if (controller.canSpotlight()) {
                    val peerResponse = try {
                        PeerJoinBroadcastResponse.ADAPTER.decode(data)
                    } catch (e: Exception) {
                        return@launch
                    }
                    // Nothing is sent when the join carries no participant or no tab is active.
                    val participant = peerResponse.participant ?: return@launch
                    val it = controller.activeTab.value ?: return@launch
                    // Skips this peer's own join and resends only a tab whose userId matches the
                    // self user, so a tab spotlighted by someone else is never sent from here.
                    if (participant.peerId != controller.getSelfPeer().id && it.userId == controller.getSelfPeer().userId) {
                        controller.spotlightActiveTabToPeer(
                            participant.peerId, it.id, it.tabType
                        )
                    }
                }

            }
        }
    }
}
