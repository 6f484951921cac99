/*
 * Implements spotlight for a room connected over the realtime socket. startListening registers one
 * shared SpotlightSocketListener2 for room messages and peer messages, and also for peer-joined
 * events when the local peer may spotlight. The two send methods build the same spotlight JSON
 * payload and send it either to the whole room or addressed to a single peer. The base class
 * decides when these methods are called and keeps the resulting active tab.
 */
package spotlight

import app.controllers.Controller
import kotlinx.serialization.json.put
import kotlinx.coroutines.CoroutineScope
import participants.TabType
import app.realtime.RoomNodeSocketService
import app.realtime.WebSocketEventHandler
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import kotlinx.serialization.json.buildJsonObject

internal class RoomNodeSpotlightController(
  meeting: Controller,
  scope: CoroutineScope,
) :
  SpotlightController(meeting, scope) {
 /**
  * One listener instance serves every registered event type, because it dispatches on the event's
  * type itself.
  */
 private val listener = SpotlightSocketListener2(scope = scope, controller = this)
  override fun startListening() {
    // Permission is read once here, so the peer-joined registration follows the permission at the
    // time listening starts; a later change does not add or remove it.
    val canSpotlight = canSpotlight()

    // listen to room messages carrying the spotlight tab from other peers
    meeting.getMediaSettings().addMessageEventListener(
      type = EventType.WEB_SOCKET_ROOM_MESSAGE,
      handler = listener,
    )

    // also listen to spotlight messages sent directly to this peer
    meeting.getMediaSettings().addMessageEventListener(
      type = EventType.WEB_SOCKET_PEER_MESSAGE,
      handler = listener,
    )

    if (canSpotlight) {
      // listen to peer joined only if user is allowed to spotlight
      meeting.getMediaSettings().addMessageEventListener(
        type = EventType.WEB_SOCKET_PEER_JOINED,
        handler = listener,
      )
    }
  }

  /**
   * Sends a room message such as {roomMessageType: "spotlight", userId, currentTab: {id, type:
   * "plugin"}}, and SpotlightSocketListener2 filters incoming messages on that roomMessageType
   * value.
   */
  override suspend fun broadcastActiveTab(id: String, tabType: TabType) {
    val payload = buildJsonObject {
      put("roomMessageType", "spotlight")
      put("userId", getSelfPeer().userId)

      // nested object
      put("currentTab", buildJsonObject {
        put("id", id)
        put(
          "type",
          when (tabType) {
            TabType.SCREENSHARE -> "screenshare"
            TabType.PLUGIN -> "plugin"
          }
        )
      })
    }

    meeting.getMediaSettings()
      .sendMessage(WebSocketActionType.ROOM_MESSAGE, payload)
  }

  /**
   * Uses the same payload as broadcastActiveTab plus the target peerId, and sends it as a peer
   * message so that only that peer receives it.
   */
  override suspend fun sendActiveTabToPeer(peerId: String, id: String, tabType: TabType) {
    val payload = buildJsonObject {
      put("roomMessageType", "spotlight")
      put("userId", getSelfPeer().userId)

      // nested object
      put("currentTab", buildJsonObject {
        put("id", id)
        put(
          "type",
          when (tabType) {
            TabType.SCREENSHARE -> "screenshare"
            TabType.PLUGIN -> "plugin"
          }
        )
      })
      put("peerId", peerId)
    }

    meeting.getMediaSettings()
      .sendMessage(WebSocketActionType.PEER_MESSAGE, payload)
  }
}

/** The spotlight's registrations name the event and handler `type` and `handler`. */
private fun RoomNodeSocketService.addMessageEventListener(type: EventType, handler: WebSocketEventHandler) =
  addMessageEventListener(type, handler)
