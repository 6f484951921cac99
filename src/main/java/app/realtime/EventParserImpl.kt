/*
 * Turns one raw socket frame, given as JSON text, into a typed Event. It decodes the text into a
 * ResponseEnvelope, matches the envelope's type string to an EventType entry, and then chooses a
 * payload model by that entry to decode the envelope's data element. One Json instance, set up
 * once, decodes both the envelope and every payload. An unmatched type string or a missing data
 * element ends in IllegalArgumentException. Decoding errors from kotlinx.serialization pass up to
 * the caller unchanged.
 */
package app.realtime

import app.http.IgnoreUnknownJsonConfig
import socket.events.Event
import socket.events.inbound.EventPayload
import app.realtime.types.EventType
import app.realtime.model.ResponseEnvelope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import outbound.RouterCapabilitiesModel
import outbound.WebRtcCreateTransportModel
import outbound.WebSocketJoinRoomModel
import outbound.WebSocketRoomStateModel
import outbound.WebSocketWaitingListModel
import outbound.WebSocketWebinarStageModel
import socket.events.inbound.WebSocketProducerClosedModel
import socket.events.inbound.WebSocketActiveSpeakerModel
import socket.events.inbound.WebSocketChatMessage
import socket.events.inbound.WebSocketChatMessagesModel
import socket.events.inbound.WebSocketConnectTransportModel
import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerModel
import socket.events.inbound.WebSocketConsumerResumedModel
import socket.events.inbound.WebSocketEmptyModel
import socket.events.inbound.WebSocketGetPageModel
import socket.events.inbound.WebSocketKickMessage
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.WebSocketPeerLeftModel
import socket.events.inbound.WebSocketPeerMuteModel
import socket.events.inbound.WebSocketPeerPinnedModel
import socket.events.inbound.WebSocketPluginDisabled
import socket.events.inbound.WebSocketPluginEnabled
import socket.events.inbound.WebSocketPluginEvent
import socket.events.inbound.WebSocketPluginQuestionListModel
import socket.events.inbound.WebSocketPluginQuestionModel
import socket.events.inbound.WebSocketPluginRoomInfoModel
import socket.events.inbound.WebSocketPluginRoomSettingsModel
import socket.events.inbound.WebSocketPollModel
import socket.events.inbound.WebSocketPollsModel
import socket.events.inbound.WebSocketProducerConnectModel
import socket.events.inbound.WebSocketRoomMessage
import socket.events.inbound.WebSocketSelectedPeersModel
import socket.events.inbound.WebSocketWaitlistPeerAdded
import socket.events.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.events.inbound.WebSocketWebinarStagePeer
import socket.events.inbound.WebSocketWaitlistPeerClosed

/**
 * Holds no state but the Json instance, so each call to parseResponse works only on its own input
 * string.
 */
internal class EventParserImpl : EventParser {

    /**
     * Built with IgnoreUnknownJsonConfig as its builder action. The envelope and every payload
     * model are decoded with this same instance, so any change to that config affects how every
     * event type is parsed.
     */
    private val json = Json(builderAction = IgnoreUnknownJsonConfig)

    /**
     * Works in two passes: first the envelope, then the data element with a model chosen by the
     * type. Throws IllegalArgumentException for an unknown type string or a null data element.
     */
    override fun parseResponse(response: String): Event {
        // The data element stays an undecoded JsonElement here, because its model can only be
        // picked once the type string has been matched.
        val envelope = json.decodeFromString<ResponseEnvelope>(response)
        val typeStr = envelope.type
        // Scans the entries in declaration order and compares value exactly, so case must match
        // and the first entry with an equal value wins. A type string that no entry carries throws
        // here, before data is looked at.
        val eventType = EventType.entries.firstOrNull { it.value == typeStr }
            ?: throw IllegalArgumentException("event type not supported $typeStr")

        // When data is null, let is skipped and the elvis below throws, with a message ending in
        // "null". Every branch yields a payload, so the elvis is reached only for a null data
        // element.
        val payload: EventPayload = envelope.data?.let { element ->
            when (eventType) {
                EventType.ROOM_STATE -> json.decodeFromJsonElement<WebSocketRoomStateModel>(element)
                EventType.WAITING_LIST -> json.decodeFromJsonElement<WebSocketWaitingListModel>(element)
                EventType.WEBINAR_STAGE -> json.decodeFromJsonElement<WebSocketWebinarStageModel>(element)
                EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED -> json.decodeFromJsonElement<WebSocketWebinarRequestToJoinPeerAdded>(element)
                // These six stage types decode into one model. The Event keeps its own eventType,
                // so consumers tell them apart by type and not by payload.
                EventType.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN,
                EventType.WEB_SOCKET_PEER_ADDED_TO_STAGE,
                EventType.WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE,
                EventType.WEB_SOCKET_PEER_REMOVED_FROM_STAGE,
                EventType.WEB_SOCKET_PEER_STARTED_PRESENTING,
                EventType.WEB_SOCKET_PEER_STOPPED_PRESENTING -> json.decodeFromJsonElement<WebSocketWebinarStagePeer>(element)
                // The model classes for room state, waiting list, webinar stage, join room, router
                // capabilities and transport creation come from the outbound package. The other
                // models come from socket.events.inbound.
                EventType.JOIN_ROOM -> json.decodeFromJsonElement<WebSocketJoinRoomModel>(element)

                EventType.WEB_SOCKET_PEER_JOINED -> json.decodeFromJsonElement<WebSocketMeetingPeerUser>(element)
                EventType.WEB_SOCKET_PEER_LEFT -> json.decodeFromJsonElement<WebSocketPeerLeftModel>(element)
                EventType.WEB_SOCKET_ACTIVE_SPEAKER -> json.decodeFromJsonElement<WebSocketActiveSpeakerModel>(element)

                EventType.WEB_SOCKET_PEER_PINNED -> json.decodeFromJsonElement<WebSocketPeerPinnedModel>(element)
                EventType.WEB_SOCKET_WAITLIST_PEER_ADDED -> json.decodeFromJsonElement<WebSocketWaitlistPeerAdded>(element)
                EventType.WEB_SOCKET_WAITLIST_PEER_CLOSED -> json.decodeFromJsonElement<WebSocketWaitlistPeerClosed>(element)
                EventType.WEB_SOCKET_SELECTED_PEERS -> json.decodeFromJsonElement<WebSocketSelectedPeersModel>(element)
                // PARTICIPANT_JOINED is decoded with the consumer model, while
                // WEB_SOCKET_PEER_JOINED above uses the peer user model. The two branches are not
                // interchangeable.
                EventType.PARTICIPANT_JOINED -> json.decodeFromJsonElement<WebSocketConsumerModel>(element)
                EventType.WEB_SOCKET_RESUME_CONSUMER -> json.decodeFromJsonElement<WebSocketConsumerResumedModel>(element)

                // These types share one payload model, so that model must fit each frame.
                EventType.WEB_SOCKET_CLOSE_CONSUMER,
                EventType.WEB_SOCKET_PAUSE_CONSUMER,
                EventType.ENTER_BREAKOUT_ROOM_ERROR -> json.decodeFromJsonElement<WebSocketConsumerClosedModel>(element)

                EventType.GET_ROUTER_RTP_CAPABILITIES -> json.decodeFromJsonElement<RouterCapabilitiesModel>(element)
                EventType.CREATE_WEB_RTC_TRANSPORT -> json.decodeFromJsonElement<WebRtcCreateTransportModel>(element)
                EventType.CONNECT_TRANSPORT -> json.decodeFromJsonElement<WebSocketConnectTransportModel>(element)
                EventType.PRODUCE_TRANSPORT -> json.decodeFromJsonElement<WebSocketProducerConnectModel>(element)
                EventType.PRODUCER_CLOSED -> json.decodeFromJsonElement<WebSocketProducerClosedModel>(element)
                // Muted and unmuted frames give the same model, so only the Event type says which
                // one happened.
                EventType.WEB_SOCKET_PEER_MUTED,
                EventType.WEB_SOCKET_PEER_UNMUTED -> json.decodeFromJsonElement<WebSocketPeerMuteModel>(element)

                EventType.WEB_SOCKET_ON_CHAT_MESSAGES -> json.decodeFromJsonElement<WebSocketChatMessagesModel>(element)
                EventType.WEB_SOCKET_ON_CHAT_MESSAGE -> json.decodeFromJsonElement<WebSocketChatMessage>(element)
                EventType.WEB_SOCKET_ON_POLL -> json.decodeFromJsonElement<WebSocketPollModel>(element)
                EventType.WEB_SOCKET_ON_POLLS -> json.decodeFromJsonElement<WebSocketPollsModel>(element)
                EventType.PLUGIN_GET_ROOM_INFO -> json.decodeFromJsonElement<WebSocketPluginRoomInfoModel>(element)
                EventType.PLUGIN_CHANGE_ROOM_SETTINGS -> json.decodeFromJsonElement<WebSocketPluginRoomSettingsModel>(element)
                EventType.COMPOSITE_GET_PAGE -> json.decodeFromJsonElement<WebSocketGetPageModel>(element)
                EventType.KICK_MESSAGE -> json.decodeFromJsonElement<WebSocketKickMessage>(element)

                // All six of these types decode into the question model, so its fields must accept
                // the data of each of them.
                EventType.PLUGIN_QUESTION_CREATED,
                EventType.PLUGIN_QUESTION_UPDATED,
                EventType.PLUGIN_QUESTION_DELETED,
                EventType.PLUGIN_QUESTION_PINNED,
                EventType.PLUGIN_QUESTION_UNPINNED,
                EventType.SEND_POLL_ANSWER -> json.decodeFromJsonElement<WebSocketPluginQuestionModel>(element)

                EventType.PLUGIN_QUESTOIN_LIST -> json.decodeFromJsonElement<WebSocketPluginQuestionListModel>(element)
                EventType.PLUGIN_ENABLED -> json.decodeFromJsonElement<WebSocketPluginEnabled>(element)
                EventType.PLUGIN_DISABLED -> json.decodeFromJsonElement<WebSocketPluginDisabled>(element)
                // These types skip the serializer and wrap the data as a JsonObject. jsonObject
                // throws IllegalArgumentException if data is a JSON array or primitive rather than
                // an object.
                EventType.PLUGIN_MESSAGE,
                EventType.PLUGIN_SOCKET_MESSAGE,
                EventType.PLUGIN_PERSISTENT_MESSAGE -> WebSocketPluginEvent(element.jsonObject)
                // These types pass the raw JsonElement straight to WebSocketRoomMessage, and this
                // branch does not check its shape.
                EventType.PLUGIN_ROOM_MESSAGE,
                EventType.PLUGIN_PERSISTENT_ROOM_MESSAGE,
                EventType.WEB_SOCKET_ROOM_MESSAGE,
                EventType.WEB_SOCKET_PEER_MESSAGE -> WebSocketRoomMessage(element)

                // All remaining event types carry an empty payload (stage and waitlist accepted or
                // rejected among them: their handlers read none)
                else -> json.decodeFromJsonElement<WebSocketEmptyModel>(element)
            }
        } ?: throw IllegalArgumentException("payload object not supported ${envelope.data}")
        // The matched entry is paired with the decoded payload. For grouped branches the type is
        // the only thing that separates, for example, a pinned question from an unpinned one.
        return Event(type = eventType, payload = payload)
    }
}
