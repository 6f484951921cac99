package app.controllers

import kotlinx.coroutines.CoroutineScope

/** The host kicked the local peer: it leaves the room and the self listeners hear it was removed. */
internal class SelfKickedCoroutine(private val controller: ListenerHub) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (controller.controllerContainer as Controller).leaveRoom()
        controller.emitEvent { it.onRemovedFromMeeting() }
    }
}

/** The host ended the meeting for everyone (kick all): the local peer leaves and the meeting is over. */
internal class MeetingEndedCoroutine(private val controller: ListenerHub) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val session = controller.controllerContainer as Controller
        session.leaveRoom()
        controller.emitEvent { it.onRemovedFromMeeting() }
        session.meetingHub.emitEvent { it.onMeetingEnded() }
    }
}

/** Tells a self listener the local peer's permissions changed. */
internal class PermissionsUpdateCallback(private val controller: ListenerHub) : (db.ChatEventsConsumer) -> Unit {
    override fun invoke(listener: db.ChatEventsConsumer) = listener.onPermissionsUpdated(controller.localPeer.permissions)
}
