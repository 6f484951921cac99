/*
 * Tracks recording state from room-node socket events by treating any peer flagged as recorder as
 * a recording in progress. Recorder ids are collected from the peer list on room join and from
 * peer-joined events, and they are removed on peer-left events. All of this handling runs in
 * coroutines on the given scope. When the set goes from empty to one id, the state moves to
 * RECORDING and a started event is emitted. When the set empties, the state returns to IDLE and a
 * stopped event is emitted. The join and leave listeners are registered in setupEvents.
 */
package app.controllers

import app.realtime.types.EventType
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.WebSocketPeerLeftModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.events2.ControllerListener
import socket.events.Event
import app.observability.SdkLogger
import outbound.WebSocketJoinRoomModel
import app.realtime.RoomNodeSocketService
import app.realtime.WebSocketEventHandler
import app.http.SessionCredentials

class RecordingRoomNodeController(
    sessionCreds: SessionCredentials,
    isMeetingV2Enabled: Boolean,
    private val eventBus: RoomNodeSocketService,
    private val coroutineScope: CoroutineScope
) : RecordingController(sessionCreds, isMeetingV2Enabled, coroutineScope), ControllerListener {
    /**
     * Ids of recorder peers currently in the room, kept in insertion order with duplicates
     * ignored, so each recorder counts once.
     */
    private val recordingPeers : LinkedHashSet<String> = LinkedHashSet()


    override fun setupEvents() {
        SdkLogger.logInfo("AcmeRecording::using room-node recording::")

        eventBus.addMessageEventListener(EventType.WEB_SOCKET_PEER_JOINED, object : WebSocketEventHandler {
            override suspend fun handle(event: Event) {
                coroutineScope.launch {
                    val peer = event.payload as WebSocketMeetingPeerUser
                    handlePeerJoined(peer)
                }
            }
        })

        eventBus.addMessageEventListener(EventType.WEB_SOCKET_PEER_LEFT, object : WebSocketEventHandler {
            override suspend fun handle(event: Event) {
                coroutineScope.launch {
                    val payload = event.payload
                    if (payload is WebSocketPeerLeftModel) {
                        // Example: with recorders A and B present, A leaving leaves one id and
                        // emits nothing, while B leaving empties the set and emits the stopped
                        // event. A non-recorder leaving never matches.
                        if (recordingPeers.contains(payload.id)) {
                            recordingPeers.remove(payload.id)
                            if (recordingPeers.size == 0) {
                                SdkLogger.logDebug("AcmeRecording::onRecordingPeerLeft::")

                                setState(RecordingState.IDLE)
                                emitEvent(RecordingStoppedEvent)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        coroutineScope.launch {
            // Seeds the recorder set from the peers already in the room at join time.
            webSocketJoinRoomModel.peers.forEach { peerData ->
                handlePeerJoined(peerData)
            }
        }
    }

    private fun handlePeerJoined(peerData: WebSocketMeetingPeerUser) {
        if (peerData.flags.recorder) {
            if (!recordingPeers.contains(peerData.id)) {
                recordingPeers.add(peerData.id)
                if (recordingPeers.size == 1) {
                    SdkLogger.logDebug("AcmeRecording::onRecordingPeerJoined::")

                    setState(RecordingState.RECORDING)
                    emitEvent(RecordingStartedEvent)
                }
            }
        }
    }

    /**
     * The lifecycle callbacks below do nothing for this controller.
     */
    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onRoomEnded() {
    }

    override fun onRoomLeft() {
    }

    override fun onReconnect() {
    }

    override fun onAudioStart() {
    }

    override fun onAudioStop() {
    }

    override fun onLeaveRoom() {
    }
}
