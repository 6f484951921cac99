package app.media

import app.controllers.ControllerContainer
import io.evbenor.core.network.models.IceServerData
import outbound.RouterCapabilitiesModel
import outbound.WebRtcCreateTransportModel
import rtc.encoding.ScreenShareTracks
import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerModel

/** Told when a consumer the room node announced has been created. */
fun interface ConsumerCallback {
    fun onComplete()
}

/**
 * The self media of a session, whichever engine carries it: [MediaSoup] on the room node, the hive
 * ([HiveMediaHandler]) on the socket service. The microphone, camera and screen share go on and off
 * through it.
 */
interface EventBus {
    suspend fun muteSelfAudio(): Boolean
    suspend fun unmuteSelfAudio(): Boolean
    suspend fun muteSelfVideo(): Boolean
    suspend fun unmuteSelfVideo(): Boolean
    suspend fun startShareScreen()
    suspend fun stopShareScreen(reason: String?): Boolean
    fun setCameraDevice(deviceId: String?)
    fun getLocalTracks(): Pair<Any?, ScreenShareTracks?>
    suspend fun cleanupProducers(reason: String?)
    suspend fun leaveCall()

    /** Closes the producers, then the transports. */
    suspend fun closeTransports(reason: String?)
    suspend fun release()

    suspend fun stop() = leaveCall()
    fun selectCamera(deviceId: String?) = setCameraDevice(deviceId)
    fun getSelfTracks() = getLocalTracks()
}

/**
 * The room-node path's media engine ([MediaSoup]): local tracks, one send and one receive
 * transport, the producers and the consumers. The session and its controllers reach it under the
 * names at the end of this interface.
 */
interface MediaEngine : EventBus {
    fun init(controllerContainer: ControllerContainer)
    suspend fun loadRouterRtpCapabilities(routerCapabilities: RouterCapabilitiesModel)
    suspend fun createWebRtcTransportRecv(transportModel: WebRtcCreateTransportModel, iceServers: List<IceServerData>)
    suspend fun createWebRtcTransportProd(transportModel: WebRtcCreateTransportModel, iceServers: List<IceServerData>)
    fun handleNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, callback: ConsumerCallback?)
    fun handleCloseConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel)
    suspend fun handleCloseProducer(producerId: String?)
    fun refreshLocalTracks()
    suspend fun cleanupConsumers()
    suspend fun cleanupTransport()

    fun start(controllerContainer: ControllerContainer) = init(controllerContainer)
    suspend fun stopMedia() = leaveCall()
    suspend fun prepare(routerCapabilities: RouterCapabilitiesModel) = loadRouterRtpCapabilities(routerCapabilities)
    suspend fun connect(transportModel: WebRtcCreateTransportModel, iceServers: List<IceServerData>) =
        createWebRtcTransportRecv(transportModel, iceServers)
    suspend fun produce(transportModel: WebRtcCreateTransportModel, iceServers: List<IceServerData>) =
        createWebRtcTransportProd(transportModel, iceServers)
    suspend fun produceAudio() = unmuteSelfAudio()
    fun onConsumerCreated(consumer: WebSocketConsumerModel, ack: () -> Unit) = handleNewConsumer(consumer) { ack() }
    fun onConsumerClosed(consumer: WebSocketConsumerClosedModel) = handleCloseConsumer(consumer)
    suspend fun onProducerClosed(producerId: String?) = handleCloseProducer(producerId)

    override suspend fun closeTransports(reason: String?) {
        cleanupProducers(reason)
        cleanupTransport()
    }

    override suspend fun release() = cleanupConsumers()
}

typealias SfuMediaController = MediaEngine
typealias ProducerMediaState = MediaEngine
typealias SfuStarter = MediaEngine
typealias SfuStopper = MediaEngine
typealias DyteMediaSoup = MediaSoup
typealias MediaSoupHandler = MediaSoup
internal typealias DyteMediaSoupController = app.controllers.MediaSoupController
