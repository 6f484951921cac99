package app.controllers

import app.events2.ControllerListener
import listeners.ChatListener
import outbound.WebSocketJoinRoomModel
import listeners.RoomListener
import participants.ParticipantCollection
import participants.Participant
import java.util.concurrent.CopyOnWriteArraySet

/** An event of the room for the Dart side's listeners. */
sealed class FlutterEvent {
    /** The participants sharing their screen changed. */
    class OnScreenShareUpdate(val screenShares: List<Participant>) : FlutterEvent()
}

/**
 * The listeners the Dart side registered with the session: the room listeners, which hear the
 * room's events through [notifyEvent] and the meeting's meta once the room is joined, and the
 * participant and chat listeners, which are those of the session's participant and chat controllers.
 */
class FlutterNotifier(private val container: ControllerContainer) : ControllerListener {
    val listeners = CopyOnWriteArraySet<(FlutterEvent) -> Unit>()
    val roomListeners = CopyOnWriteArraySet<RoomListener>()
    val participantListeners: MutableSet<ParticipantCollection> get() = container.participantController.listeners
    val chatListeners: MutableSet<ChatListener> get() = container.networkClient.listeners

    init {
        container.subscriptions.addListener(this)
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        val session = container.recordingController
        roomListeners.forEach {
            it.metaUpdate(session.roomName, session.title, session.meetingInfo.startedAt ?: "", session.getMeetingType().name, session.designToken)
        }
    }

    fun notifyEvent(event: FlutterEvent) {
        listeners.forEach { it(event) }
        when (event) {
            is FlutterEvent.OnScreenShareUpdate -> roomListeners.forEach { it.screenShareUpdate(event.screenShares) }
        }
    }
}
