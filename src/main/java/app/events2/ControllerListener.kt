package app.events2

import outbound.WebSocketJoinRoomModel

/**
 * Hears the room's lifecycle inside the SDK: controllers implement it and are emitted to through
 * an [EventEmitter]. Every callback does nothing unless overridden.
 */
interface ControllerListener {
    /** The room node answered the join with the room's peers and the local stage status. */
    fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    fun onStart() {}
    fun onStop() {}
    fun onReconnect() {}
    fun onRoomEnded() {}
    fun onRoomLeft() {}
    fun onLeaveRoom() {}
    fun onAudioStart() {}
    fun onAudioStop() {}
    fun onMediaReady() {}

    fun onPeerJoined() {}
    fun onPeerLeft() {}
    fun onPeerUpdated() {}

    /** Connects the media if the room needs it now. */
    fun connectMediaIfNeeded() {}
    fun disconnectMedia() {}

    fun onWaitlistAccepted() {}
    fun onWaitlistRejected() {}
    fun onJoinRoomAllowed() {}

    fun onJoinedWebinarStage() {}
    fun onJoinedLivestreamStage() {}
    fun onLeftLivestreamStage() {}
    fun onStageReset() {}

    // Stage-status and room callbacks under the names their implementers override.
    fun onStageStatusA() {}
    fun onStageStatusB() {}
    fun onStageStatusC() {}
    fun onStageStatusD() {}
    fun onStageStatusE() {}
    fun onStageStatusF() {}
    fun onStageStatusG() {}
    fun onStageStatusH() {}
    fun onEventB() {}
    fun onEventB0() {}
    fun onEventD1() {}
    fun onEventH() {}
    fun onEventI() {}
    fun onEventJ() {}
    fun onEventL0() {}
    fun onEventV0() {}
}
