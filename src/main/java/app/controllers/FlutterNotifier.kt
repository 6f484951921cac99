package app.controllers

import app.events2.EventEmitter
import db.MeetingConsumer
import listeners.ChatListener
import listeners.ConnectionListener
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
 * room's events through [notifyEvent], the meeting and connection listeners, and the participant
 * and chat listeners, which are those of the session's participant and chat controllers.
 */
class FlutterNotifier(private val container: ControllerContainer) {
    val listeners = CopyOnWriteArraySet<(FlutterEvent) -> Unit>()
    val roomListeners = CopyOnWriteArraySet<RoomListener>()
    val meetingListeners = CopyOnWriteArraySet<MeetingConsumer>()
    val connectionHub = EventEmitter<ConnectionListener>()
    val participantListeners: MutableSet<ParticipantCollection> get() = container.participantController.listeners
    val chatListeners: MutableSet<ChatListener> get() = container.networkClient.listeners

    fun notifyEvent(event: FlutterEvent) {
        listeners.forEach { it(event) }
        when (event) {
            is FlutterEvent.OnScreenShareUpdate -> roomListeners.forEach { it.screenShareUpdate(event.screenShares) }
        }
    }

    fun notifyMeeting(event: (MeetingConsumer) -> Unit) = meetingListeners.forEach(event)
}
