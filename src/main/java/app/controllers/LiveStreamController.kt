/*
 * Tracks a room's livestream. It listens for stage socket events, requests the stage peers and
 * stage requests, and starts and stops the stream over HTTP. Each start or stop reports its
 * progress to the event sink. snapshot packs the three streaming fields and the room name into a
 * LivestreamData value.
 */
package app.controllers

import app.observability.AppLogger
import socketservice.HiveEvent
import socketservice.SocketService
import socketservice.IxtarixSocketService

class LiveStreamController internal constructor(
    controller: Controller,
    stageRepository: IxtarixSocketService?
) : BaseController(controller) {

    /**
     * Held as the SocketService interface, so only its methods are used here; null on the room
     * node, which has no socket service.
     */
    private val stageRepository: SocketService? = stageRepository
    /**
     * These fields start as null, zero and NONE and are not changed in this class; snapshot reads
     * whatever values are current.
     */
    @JvmField internal var streamId: String? = null
    @JvmField internal var streamCount: Int = 0
    @JvmField internal var streamStatus = LiveStreamState.NONE
    private val eventListener = LiveStreamSocketListener(controller, this)

    init {
        // One listener receives all four events; with a null repository no listener is added.
        for (event in listOf(HiveEvent.STARTED, HiveEvent.STOPPED, HiveEvent.ERRORED, HiveEvent.ROOM_PEER_COUNT)) {
            stageRepository?.addListener(event.code, eventListener)
        }
    }

    /** Loads the livestream's URL and state, when the room is joined. */
    internal suspend fun loadLiveStream() = LiveStreamUrlLoader(this).load()

    internal suspend fun loadData() {
        // Both requests go out with no payload; with no socket service nothing is sent.
        stageRepository?.send(HiveEvent.GET_STAGE_PEERS.code, null)
        stageRepository?.send(HiveEvent.GET_STAGE_REQUESTS.code, null)
    }

    suspend fun start() {
        AppLogger.instance.logInfo("DyteLiveStream::start::", null)
        // StartingEvent is sent before the request, so listeners see it even when the request then
        // fails; on success nothing further is sent here.
        controllerContainer.eventSink.onEvent(ControllerEvent.StartingEvent)
        try {
            controllerContainer.httpClient.startLiveStream()
        } catch (e: Exception) {
            controllerContainer.eventSink.onEvent(ControllerEvent.FailedEvent)
            AppLogger.instance.logException("LivestreamController::start::failed", e)
        }
    }

    suspend fun stop() {
        AppLogger.instance.logInfo("DyteLiveStream::stop::", null)
        controllerContainer.eventSink.onEvent(ControllerEvent.StoppingEvent)
        try {
            controllerContainer.httpClient.stopLiveStream()
        } catch (e: Exception) {
            controllerContainer.eventSink.onEvent(ControllerEvent.FailedEvent)
            AppLogger.instance.logException("LivestreamController::stop::failed", e)
        }
    }

    fun snapshot(): LivestreamData = LivestreamData(
        liveStreamUrl = streamId,
        roomName = controllerContainer.recordingController.roomName,
        state = streamStatus,
        viewerCount = streamCount
    )
}
