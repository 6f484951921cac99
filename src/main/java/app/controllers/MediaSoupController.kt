/*
 * Turns local mediasoup transport callbacks into socket requests that produce tracks, close
 * producers and connect transports. onProduce wraps the callback arguments in a ProduceData.
 * requestProduce sends that as a PRODUCE message through mediaSettings and waits on
 * timer.parseResponse for the reply, whose id becomes the producer id. The work runs on the shared
 * controller scope. The latest video and audio producer ids are kept, so the camera producer id
 * can be read back later. Consumer models are appended to a public list asynchronously.
 */
package app.controllers

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.http.HttpClientHolder
import app.observability.DyteLogger
import app.realtime.types.WebSocketActionType
import socket.events.inbound.WebSocketConsumerModel
import socket.events.inbound.WebSocketProducerConnectModel
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal class MediaSoupController(controllerContainer: Controller) : BaseController(controllerContainer) {
    // holds the video producer data
    private lateinit var _produceDataVideo: ProduceData
    private var videoProducerId: String? = null

    /** The id of the camera producer last created. */
    val lastVideoProducerId: String? get() = videoProducerId
    private var audioProducerId: String? = null

    /**
     * Filled inside scope.launch, so an addition shows up only after the launched coroutine runs,
     * not when addConsumer returns.
     */
    val consumers = arrayListOf<WebSocketConsumerModel>()

    /**
     * The rtpParameters and appData strings are parsed into JSON elements so they nest as objects
     * rather than quoted strings. A null appData or malformed JSON throws here, before the try, so
     * nothing is sent.
     */
    suspend fun requestProduce(data: ProduceData): String {
        val appData = requireNotNull(data.appData) { "appData must be non-null" }

        val map = HashMap<String, JsonElement>()
        map["transportId"] = JsonPrimitive(data.transportId)
        map["rtpParameters"] = HttpClientHolder.json.parseToJsonElement(data.rtpParameters)
        map["kind"] = JsonPrimitive(data.kind)
        map["appData"] = HttpClientHolder.json.parseToJsonElement(appData)

        return try {
            // The key returned by sendMessage is what parseResponse uses to match and await the
            // server's reply.
            val key = controllerContainer.mediaSettings.sendMessage(
                WebSocketActionType.PRODUCE, JsonObject(
                    content = map
                )
            )
            (controllerContainer.timer.parseResponse(key).payload as WebSocketProducerConnectModel).id
        } catch (e: Exception) {
            // Any failure in sending or in reading the reply becomes an empty id instead of an
            // exception, so callers must treat "" as no producer.
            DyteLogger.logException("MediasoupController::unmute_error", e)
            ""
        }
    }

    fun addConsumer(model: WebSocketConsumerModel) {
        scope.launch {
            consumers.add(model)
        }
    }

    suspend fun onProduce(
        transportId: String,
        kind: String,
        rtpParameters: String,
        appData: String,
        paused: Boolean,
    ): String {
        return withContext(scope.coroutineContext) {
            when {
                // Unpaused video is only sent when the local video is enabled. Otherwise the last stored
                // video id is returned, or an empty string.
                kind == "video" && !paused -> {
                    _produceDataVideo = ProduceData(transportId, kind, rtpParameters, appData)
                    if (controllerContainer.roomConfig.localPeer.videoEnabled) {
                        videoProducerId = requestProduce(_produceDataVideo)
                    }
                    // After a failed request this is "" rather than null, because requestProduce
                    // returns "" on failure.
                    videoProducerId ?: ""
                }

                else -> {
                    // Audio and paused video both land here and always send a produce request, so
                    // a paused video's id is stored in audioProducerId.
                    val produceDataAudio = ProduceData(transportId, kind, rtpParameters, appData)
                    audioProducerId = requestProduce(produceDataAudio)
                    audioProducerId ?: ""
                }

            }
        }
    }

    fun removeVideoProducer(producerId: String) = onProducerClose(producerId)

    /**
     * Fire-and-forget: it returns before CLOSE_PRODUCER is sent and leaves the stored producer ids
     * unchanged.
     */
    fun onProducerClose(producerId: String) {
        val map = HashMap<String, JsonElement>()
        map["producerId"] = JsonPrimitive(producerId)

        scope.launch {
            controllerContainer.mediaSettings.sendMessage(
                WebSocketActionType.CLOSE_PRODUCER, JsonObject(
                    content = map
                )
            )
        }
    }

    /**
     * dtlsParameters arrives as a JSON string and is parsed so it nests as an object. The CONNECT
     * message is sent without awaiting any reply.
     */
    suspend fun onReceiveTransportConnected(transportId: String, dtlsParameters: String) {
        withContext(scope.coroutineContext) {
            DyteLogger.logDebug("onReceiveTransportConnected", null)
            val map = HashMap<String, JsonElement>()
            map["transportId"] = JsonPrimitive(transportId)
            map["dtlsParameters"] = HttpClientHolder.json.parseToJsonElement(dtlsParameters)

            controllerContainer.mediaSettings.sendMessage(
                WebSocketActionType.CONNECT_WEB_RTC_TRANSPORT,
                JsonObject(content = map)
            )
        }
    }

    /**
     * Sends the same action type as the receive-side connect, so the two requests differ only by
     * their transportId.
     */
    suspend fun onSendTransportConnected(transportId: String, dtlsParameters: String) {
        withContext(scope.coroutineContext) {
            DyteLogger.logDebug("send transport connected", null)
            val map = HashMap<String, JsonElement>()
            map["transportId"] = JsonPrimitive(transportId)
            map["dtlsParameters"] = HttpClientHolder.json.parseToJsonElement(dtlsParameters)


            controllerContainer.mediaSettings.sendMessage(
                WebSocketActionType.CONNECT_WEB_RTC_TRANSPORT,
                JsonObject(content = map)
            )
        }
    }
}
