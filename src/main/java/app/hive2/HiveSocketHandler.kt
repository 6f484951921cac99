/*
 * Wraps a socket transport with room signaling for a meeting: joining and completing a join,
 * sending broadcasts, and attaching incoming-event listeners. Outgoing broadcasts turn a JSON
 * object into UTF-8 text inside a BroadcastMessage that is sent without waiting for a reply. Join
 * and join-complete use request/response calls whose replies are decoded into peer or completion
 * data. Failures are logged and swallowed, so callers see null or nothing rather than an
 * exception. The listener registration maps each incoming event code to exactly one listener.
 */
package app.hive2

import app.controllers.MediaRoomTerminationListener
import app.controllers.MeetingSession
import app.controllers.PeerDiffListener
import app.controllers.PeerJoinedListener
import app.controllers.PeerLeftListener
import app.controllers.PeerPinListener
import app.controllers.ProducerClosedListener
import app.controllers.ProducerCreatedListener
import app.controllers.ProducerToggleListener
import app.controllers.SelectedPeersListener
import app.controllers.SocketBroadcastListener
import app.http.PluginsApi
import java.time.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.observability.SdkLogger
import okio.ByteString.Companion.encodeUtf8
import app.room.BroadcastMessage
import app.room.Peer
import app.room.PeerInfoResponse
import app.meeting.signaling.GeoLocation
import app.meeting.signaling.PeerJoinCompleteRequest
import app.meeting.signaling.PeerJoinCompleteResponse
import app.meeting.signaling.PeerJoinRequest
import socketservice.HiveEvent
import socketservice.MessageType
import socketservice.SocketService

/**
 * Keeps no state beyond its four constructor dependencies, and each call builds a fresh message
 * and hands it to the transport.
 */
internal class HiveSocketHandler(
    private val transport: SocketService,
    private val json: Json,
    private val config: MeetingSession,
    private val ipDetailsService: PluginsApi
) : RoomSignaler {

    /**
     * The JSON object is written as text, encoded to UTF-8 bytes and stamped with the current UTC
     * epoch milliseconds. For example, payload {"a":1} travels as the bytes of that text alongside
     * the given peerIds.
     */
    override suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, payload: JsonObject) {
        try {
            val broadcastMessage = BroadcastMessage(
                type = type,
                payload = json.encodeToString(JsonElement.serializer(), payload).encodeUtf8(),
                timestamp = Clock.systemUTC().millis(),
                peerIds = peerIds
            )

            // Sent with a null id and without awaiting any reply, so delivery is not confirmed
            // here.
            transport.send(
                event = HiveEvent.BROADCAST_TO_PEERS.code,
                id = null,
                payload = BroadcastMessage.ADAPTER.encode(broadcastMessage)
            )
        } catch (e: Exception) {
            // Any error, whether from encoding or sending, stops here, and the caller cannot tell
            // the broadcast failed.
            SdkLogger.log("HiveSocketHandler: Error on broadcast message to peers: ${e.message}")
        }
    }

    override suspend fun joinRoom(roomUuid: String, displayName: String, prejoined: Boolean): Peer? {
        val sessionId = config.sessionId

        // A failed IP lookup only costs the location field; the join still goes ahead.
        val ipDetailsResponse = try {
            ipDetailsService.getIpDetails()
        } catch (e: Exception) {
            SdkLogger.log("HiveSocketHandler: Error on ip details lookup: ${e.message}")
            null
        }

        // The location comes as "latitude,longitude"
        val location = ipDetailsResponse?.location
            ?.split(",")?.takeIf { it.size == 2 }
            ?.let {
                // A location is built only when the reply has exactly two comma-separated parts,
                // for example "12.5,-3.25" gives latitude 12.5 and longitude -3.25. With no reply
                // or any other shape, or parts that are not numbers, location stays null and the
                // join request is still sent.
                runCatching {
                    GeoLocation(
                        latitude = it[0].toFloat(),
                        longitude = it[1].toFloat()
                    )
                }.getOrNull()
            }

        val joinRequest = PeerJoinRequest(
            displayName = displayName,
            prejoined = prejoined,
            roomUuid = roomUuid,
            location = location,
        )

        // Encoding, request and decoding errors all land in the one catch below and give null.
        try {
            val encoded = PeerJoinRequest.ADAPTER.encode(joinRequest)
            // The reply is the local peer as the room knows it. Errors are logged and give null.
            val reply = transport.requestResponse(
                event = MessageType.JOIN_ROOM.code,
                id = null,
                payload = encoded
            )

            // Written whenever the request returns, including when the reply is null and the
            // method then returns null.
            SdkLogger.logDebug("HiveSocketHandler: joined to socket room")
            // A null reply yields null without an error being logged.
            return reply?.let { PeerInfoResponse.ADAPTER.decode(it).peer }
        } catch (e: Exception) {
            SdkLogger.log("HiveSocketHandler: Error on join room: ${e.message}")
            return null
        }
    }

    override suspend fun broadcastMessage(type: String, payload: JsonObject) {
        try {
            // Built like the peer-targeted broadcast but with no peer list, and sent under
            // BROADCAST_MESSAGE rather than BROADCAST_TO_PEERS.
            val broadcastMessage = BroadcastMessage(
                type = type,
                payload = json.encodeToString(JsonElement.serializer(), payload).encodeUtf8(),
                timestamp = Clock.systemUTC().millis()
            )

            transport.send(
                event = HiveEvent.BROADCAST_MESSAGE.code,
                id = null,
                payload = BroadcastMessage.ADAPTER.encode(broadcastMessage)
            )
        } catch (e: Exception) {
            SdkLogger.log("HiveSocketHandler: Error on broadcast message: ${e.message}")
        }
    }

    override suspend fun completeJoinRoom(): PeerJoinCompleteResponse? {
        return try {
            // The request carries no fields; only the event code tells the other side what is
            // asked.
            val request = PeerJoinCompleteRequest()
            val message = transport.requestResponse(
                event = MessageType.SELF_JOIN_COMPLETE.code,
                id = null,
                payload = PeerJoinCompleteRequest.ADAPTER.encode(request)
            )
            // A null reply throws at the non-null assertion, and the catch turns that into a
            // logged error and a null result.
            PeerJoinCompleteResponse.ADAPTER.decode(message!!)
        } catch (e: Exception) {
            SdkLogger.log("HiveSocketHandler: Error on complete join room: ${e.message}")
            null
        }
    }

    /**
     * Only attaches listeners and sends nothing. The listeners react to events the other side
     * pushes, not to replies of the request calls above.
     */
    override fun registerHandlers(
        peerJoinedListener: PeerJoinedListener,
        producerCreatedListener: ProducerCreatedListener,
        producerToggleListener: ProducerToggleListener,
        selectedPeersListener: SelectedPeersListener,
        peerDiffListener: PeerDiffListener,
        peerLeftListener: PeerLeftListener,
        producerClosedListener: ProducerClosedListener,
        peerPinListener: PeerPinListener,
        socketBroadcastListener: SocketBroadcastListener,
        mediaRoomTerminationListener: MediaRoomTerminationListener
    ) {
        transport.addListener(MessageType.PEER_JOINED_BROADCAST.code, peerJoinedListener)
        transport.addListener(MessageType.PEER_PRODUCER_CREATE_BROADCAST.code, producerCreatedListener)
        transport.addListener(MessageType.PEER_PRODUCER_TOGGLE_BROADCAST.code, producerToggleListener)
        transport.addListener(MessageType.SELECTED_PEER.code, selectedPeersListener)
        transport.addListener(MessageType.SELECTED_PEER_DIFF.code, peerDiffListener)
        transport.addListener(MessageType.PEER_LEAVE_BROADCAST.code, peerLeftListener)
        transport.addListener(MessageType.PEER_PRODUCER_CLOSE_BROADCAST.code, producerClosedListener)
        transport.addListener(MessageType.GLOBAL_PEER_PIN_BROADCAST.code, peerPinListener)
        // This listener uses the same BROADCAST_MESSAGE code under which broadcastMessage sends,
        // so it receives room-wide messages of that kind.
        transport.addListener(HiveEvent.BROADCAST_MESSAGE.code, socketBroadcastListener)
        transport.addListener(MessageType.MEDIA_ROOM_TERMINATION_BROADCAST.code, mediaRoomTerminationListener)
    }
}
