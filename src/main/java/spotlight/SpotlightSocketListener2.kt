/*
 * Routes socket events to the spotlight controller. On a peer-joined event, a local peer with
 * spotlight permission re-sends its own active tab to the newcomer. Room and peer messages whose
 * roomMessageType is spotlight are passed to handleAssertion. Each event is processed in a
 * coroutine launched on the given scope, so handle returns before the work is done.
 */
package spotlight

import app.realtime.WebSocketEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket.events.Event
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.WebSocketRoomMessage
import app.realtime.types.EventType
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class SpotlightSocketListener2(
  private val scope: CoroutineScope,
  private val controller: RoomNodeSpotlightController
) :
  WebSocketEventHandler {
  override suspend fun handle(event: Event) {
    scope.launch {
      when (event.type) {
        EventType.WEB_SOCKET_PEER_JOINED -> {
          val peer = event.payload as WebSocketMeetingPeerUser
          val config = controller.meeting.getRoomConfig()

          // only when spotlight is enabled for the local peer
          if (config.localPeer.permissions.miscellaneous.canSpotLight) {
            // Nothing is sent while activeTab is null.
            controller.activeTab.value?.also {

              // send our own active tab to the newly joined peer
              if (peer.id != controller.getSelfPeer().id && it.userId == controller.getSelfPeer().userId) {
                controller.spotlightActiveTabToPeer(peer.id, it.id, it.tabType)
              }
            }
          }
        }

        EventType.WEB_SOCKET_ROOM_MESSAGE, EventType.WEB_SOCKET_PEER_MESSAGE -> {
          val roomMessage = event.payload as WebSocketRoomMessage
          val assertion =
            try {
              // A payload that is not a JSON object throws, and the catch below treats it as no
              // assertion; room messages of other types give null and are ignored.
              val json = roomMessage.payload.jsonObject

              // only consider messages of spotlight type
              when (json["roomMessageType"]?.jsonPrimitive?.contentOrNull) {
                "spotlight" -> json
                else -> null
              }
            } catch (e: Exception) {
              null
            }
          assertion?.also { controller.handleAssertion(it) }
        }
        else -> {
        }
      }
    }
  }
}
