// Stand-in for the room node's mediasoup router: its RTP capabilities, one send and one receive
// WebRTC transport per peer, producers, and a consumer on every other peer's receive transport for
// each producer (pushed as "participant-joined"; once the peer acks it the consumer is resumed
// with "web-socket-resume-consumer"). Closing a producer closes its consumers
// ("web-socket-close-consumer"). No media flows: the transports' ICE and DTLS parameters are
// generated for the client to put in its remote descriptions.
package meetingserver

import com.corundumstudio.socketio.AckCallback
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import meetingserver.RoomNodeServer.Companion.envelope

/** The media state of a room on the room node. */
class MediaRoom {
    class Transport(val id: String, val peerId: String, val producing: Boolean) {
        var dtlsParameters: JsonElement? = null
        var nextMid = 0
    }

    class Producer(val id: String, val peerId: String, val kind: String, val rtpParameters: JsonObject, val appData: JsonObject) {
        var closed = false
    }

    class Consumer(val id: String, val peerId: String, val producerId: String)

    val transports = LinkedHashMap<String, Transport>()
    val producers = LinkedHashMap<String, Producer>()
    val consumers = LinkedHashMap<String, Consumer>()
}

/** The codecs and header extensions the stand-in router handles (those of a mediasoup router). */
val ROUTER_RTP_CAPABILITIES: JsonObject = buildJsonObject {
    put("codecs", buildJsonArray {
        add(codec("audio", "audio/opus", 100, 48000, 2, listOf("transport-cc" to "")))
        add(codec("video", "video/VP8", 101, 90000, null, listOf("nack" to "", "nack" to "pli", "ccm" to "fir", "goog-remb" to "")))
    })
    put("headerExtensions", buildJsonArray {
        for (kind in listOf("audio", "video")) add(extension(kind, "urn:ietf:params:rtp-hdrext:sdes:mid", 1))
        add(extension("audio", "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time", 4))
        add(extension("video", "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01", 5))
    })
}

private fun codec(kind: String, mimeType: String, payloadType: Int, clockRate: Int, channels: Int?, feedback: List<Pair<String, String>>) = buildJsonObject {
    put("kind", kind)
    put("mimeType", mimeType)
    put("preferredPayloadType", payloadType)
    put("clockRate", clockRate)
    channels?.let { put("channels", it) }
    put("parameters", buildJsonObject {})
    put("rtcpFeedback", buildJsonArray { feedback.forEach { (type, parameter) -> add(buildJsonObject { put("type", type); put("parameter", parameter) }) } })
}

private fun extension(kind: String, uri: String, id: Int) = buildJsonObject {
    put("kind", kind)
    put("uri", uri)
    put("preferredId", id)
    put("preferredEncrypt", false)
    put("direction", "sendrecv")
}

/** The media state of each room of the room node, by the room's namespace ("/name"). */
class RoomNodeMedia {
    val rooms = ConcurrentHashMap<String, MediaRoom>()
}

internal fun MeetingServer.registerMediaSoupHandlers(): RoomNodeMedia {
    val media = RoomNodeMedia()
    val random = SecureRandom()
    // Pushes that must follow the ack of the request that caused them.
    val later = Executors.newSingleThreadScheduledExecutor { Thread(it, "room-node-media").apply { isDaemon = true } }
    fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString(":") { "%02X".format(it) }
    fun RoomNodeServer.Request.media() = media.rooms.getOrPut(room.name, ::MediaRoom)
    fun RoomNodeServer.Request.field(name: String) = payload?.jsonObject?.get(name)

    /** Consumes [producer] on [peer]'s receive transport and pushes the consumer to it. */
    fun consume(room: RoomNodeServer.Room, state: MediaRoom, producer: MediaRoom.Producer, peer: RoomNodeServer.Peer) {
        val transport = state.transports.values.firstOrNull { it.peerId == peer.id && !it.producing } ?: return
        // The consuming client's RTP capabilities are never asked for or checked, so every
        // producer is consumed on every receive transport, whereas mediasoup's consume takes those
        // capabilities and refuses a producer they cannot receive.
        val consumer = MediaRoom.Consumer(UUID.randomUUID().toString(), peer.id, producer.id)
        state.consumers[consumer.id] = consumer
        val routerCodecs = ROUTER_RTP_CAPABILITIES["codecs"]!!.jsonArray.map { it.jsonObject }
        val rtpParameters = buildJsonObject {
            put("mid", (transport.nextMid++).toString())
            put("codecs", JsonArray(producer.rtpParameters["codecs"]!!.jsonArray.mapNotNull { sent ->
                val mimeType = sent.jsonObject["mimeType"]?.jsonPrimitive?.content
                val router = routerCodecs.firstOrNull { it["mimeType"]?.jsonPrimitive?.content.equals(mimeType, ignoreCase = true) } ?: return@mapNotNull null
                buildJsonObject {
                    router.forEach { (key, value) -> if (key != "preferredPayloadType") put(key, value) }
                    put("payloadType", router["preferredPayloadType"]!!)
                    put("parameters", sent.jsonObject["parameters"] ?: buildJsonObject {})
                }
            }))
            put("headerExtensions", producer.rtpParameters["headerExtensions"] ?: JsonArray(emptyList()))
            // The producer's encodings pass through unchanged, so the consumer carries the
            // producer's SSRCs, whereas a mediasoup consumer gets a single encoding with SSRCs of
            // its own.
            put("encodings", producer.rtpParameters["encodings"]!!)
            put("rtcp", producer.rtpParameters["rtcp"]!!)
        }
        val model = buildJsonObject {
            put("peerId", producer.peerId)
            put("producerId", producer.id)
            put("id", consumer.id)
            put("kind", producer.kind)
            put("rtpParameters", rtpParameters)
            put("type", "simple")
            put("appData", producer.appData)
            put("remotelyPaused", false)
            put("producerPaused", false)
        }
        val resume = object : AckCallback<String>(String::class.java) {
            override fun onSuccess(result: String?) {
                synchronized(room) {
                    if (consumer.id in state.consumers) peer.client.sendEvent(RoomNodeServer.PUSH, envelope("web-socket-resume-consumer", buildJsonObject { put("id", consumer.id) }).toString())
                }
            }
        }
        peer.client.sendEvent(RoomNodeServer.PUSH, resume, envelope("participant-joined", model).toString())
    }

    roomNode.actions["get-router-rtp-capabilities"] = { envelope("get-router-rtp-capabilities", ROUTER_RTP_CAPABILITIES) }
    roomNode.actions["create-web-rtc-transport"] = { r ->
        val state = r.media()
        val producing = r.field("producing")?.jsonPrimitive?.booleanOrNull ?: false
        val transport = MediaRoom.Transport(UUID.randomUUID().toString(), r.peer.id, producing)
        state.transports[transport.id] = transport
        if (!producing) {
            // The other peers' producers are consumed once the client has the transport (after this ack).
            later.schedule({
                synchronized(r.room) { state.producers.values.filter { it.peerId != r.peer.id && !it.closed }.forEach { consume(r.room, state, it, r.peer) } }
            }, 200, TimeUnit.MILLISECONDS)
        }
        envelope("create-web-rtc-transport", buildJsonObject {
            put("id", transport.id)
            put("iceParameters", buildJsonObject {
                put("usernameFragment", hex(8).replace(":", "").lowercase())
                put("password", hex(16).replace(":", "").lowercase())
                put("iceLite", true)
            })
            put("iceCandidates", buildJsonArray {
                add(buildJsonObject {
                    put("foundation", "udpcandidate")
                    put("priority", 1076302079)
                    // This is a fixed loopback candidate on a random port where nothing listens,
                    // whereas a mediasoup transport reports the address and port it has actually
                    // bound.
                    put("ip", "127.0.0.1")
                    put("port", 40000 + random.nextInt(10000))
                    put("protocol", "udp")
                    put("type", "host")
                })
            })
            put("dtlsParameters", buildJsonObject {
                put("role", "auto")
                // The fingerprint is random bytes with no certificate behind it, whereas a
                // mediasoup transport lists the fingerprints of its real DTLS certificate under
                // several hash algorithms.
                put("fingerprints", buildJsonArray { add(buildJsonObject { put("algorithm", "sha-256"); put("value", hex(32)) }) })
            })
        })
    }
    roomNode.actions["connect-web-rtc-transport"] = { r ->
        val transport = r.media().transports[r.field("transportId")?.jsonPrimitive?.contentOrNull]
        if (transport == null || transport.peerId != r.peer.id) null else {
            // The client's DTLS parameters are only stored, and no DTLS handshake follows, whereas
            // connecting a mediasoup transport applies them and starts the handshake.
            transport.dtlsParameters = r.field("dtlsParameters")
            envelope("connect-transport", buildJsonObject { put("id", transport.id); put("producing", transport.producing) })
        }
    }
    roomNode.actions["produce"] = { r ->
        val state = r.media()
        val transport = state.transports[r.field("transportId")?.jsonPrimitive?.contentOrNull]
        if (transport == null || transport.peerId != r.peer.id || !transport.producing) null else {
            val producer = MediaRoom.Producer(
                UUID.randomUUID().toString(), r.peer.id, r.field("kind")!!.jsonPrimitive.content,
                r.field("rtpParameters")!!.jsonObject, r.field("appData")?.jsonObject ?: buildJsonObject { put("peerId", r.peer.id) },
            )
            state.producers[producer.id] = producer
            r.room.peers.values.filter { it !== r.peer && it.joined }.forEach { consume(r.room, state, producer, it) }
            envelope("produce-transport", buildJsonObject { put("id", producer.id) })
        }
    }
    roomNode.actions["close-producer"] = { r ->
        val state = r.media()
        val id = r.field("producerId")?.jsonPrimitive?.contentOrNull
        val producer = state.producers[id]
        // Closing a producer that is gone already (or not the peer's) changes nothing.
        if (producer == null || producer.peerId != r.peer.id) envelope("producer-closed", buildJsonObject { put("id", id) }) else {
            producer.closed = true
            state.producers.remove(producer.id)
            state.consumers.values.filter { it.producerId == producer.id }.toList().forEach { consumer ->
                state.consumers.remove(consumer.id)
                r.room.peers[consumer.peerId]?.client?.sendEvent(RoomNodeServer.PUSH, envelope("web-socket-close-consumer", buildJsonObject { put("id", consumer.id) }).toString())
            }
            envelope("producer-closed", buildJsonObject { put("id", producer.id) })
        }
    }
    // The microphone back on: the other peers are told. There is no audio to measure here, so the
    // peer who last turned its microphone on is the room's active speaker (volume not measured: 0).
    roomNode.actions["un-mute-self-audio"] = { r ->
        r.peer.audioMuted = false
        r.server.push(r.room, null, envelope("web-socket-active-speaker", buildJsonObject { put("peerId", r.peer.id); put("volume", 0) }))
        r.server.push(r.room, r.peer, envelope("web-socket-peer-unmuted", buildJsonObject { put("peerId", r.peer.id) }))
    }
    return media
}

