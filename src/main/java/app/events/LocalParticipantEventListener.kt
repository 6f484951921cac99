/*
 * Turns callbacks about the local participant into named events and pushes them to an event sink.
 * Every callback works the same way on one shared builder: reset it, set the event name,
 * optionally set a map payload, build, and send. Values are flattened before sending. Objects go
 * through toMap(), the stage state through toString(), and the wait-list status through a fixed
 * string mapping, while booleans and strings go in unchanged.
 */
package app.events

import cc.DefaultEventSink
import db.ChatEventsConsumer
import participants.LocalPeer
import participants.ParticipantTransport
import participants.WaitlistStatus as WaitListStatus
import g4.EventBuilder
import app.permissions2.SelfPermissions
import mobile.bridge.CoreBridge
import mobile.bridge.EventSink
import app.controllers.StageState

class LocalParticipantEventListener(
    eventSink: DefaultEventSink,
    dyteClient: CoreBridge,
) : ChatEventsConsumer {
    /**
     * The constructor takes a DefaultEventSink but keeps it under the EventSink type, so the
     * callbacks use only what EventSink offers, such as send.
     */
    private val eventSink: EventSink = eventSink
    /**
     * There is one builder per listener, and every callback reuses it. No event owns its own
     * builder, which is why each method resets it first.
     */
    private val eventBuilder = EventBuilder(2)

    override fun onAudioUpdate(audioEnabled: Boolean) {
        // Resetting first keeps an event from inheriting the name or payload left by the previous
        // callback on the shared builder. This matters most for events that set no payload.
        eventBuilder.reset()
        eventBuilder.setEventName("onAudioUpdate")
        eventBuilder.setPayload(hashMapOf("audioEnabled" to audioEnabled))
        eventSink.send(eventBuilder.build())
    }

    override fun onVideoUpdate(videoEnabled: Boolean) {
        eventBuilder.reset()
        eventBuilder.setEventName("onVideoUpdate")
        eventBuilder.setPayload(hashMapOf("videoEnabled" to videoEnabled))
        eventSink.send(eventBuilder.build())
    }

    override fun onScreenShareStartFailed() {
        eventBuilder.reset()
        eventBuilder.setEventName("onScreenShareStartFailed")
        // The method takes no argument, so every screen-share start failure reports this same
        // fixed reason text.
        eventBuilder.setPayload(hashMapOf("reason" to "cancelled by user"))
        eventSink.send(eventBuilder.build())
    }

    override fun onPermissionsUpdated(permission: SelfPermissions) {
        eventBuilder.reset()
        eventBuilder.setEventName("onPermissionsUpdated")
        // Permissions are sent as the map from toMap(), not as the SelfPermissions object.
        eventBuilder.setPayload(hashMapOf("permissions" to permission.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onRoomMessage(type: String, payload: HashMap<*, *>) {
        eventBuilder.reset()
        eventBuilder.setEventName("onRoomMessage")
        // The caller's map is nested unchanged under "payload", next to its type string.
        eventBuilder.setPayload(hashMapOf("type" to type, "payload" to payload))
        eventSink.send(eventBuilder.build())
    }

    override fun onAudioDevicesUpdated() {
        // This event carries only its name and sets no payload.
        eventBuilder.reset()
        eventBuilder.setEventName("onAudioDevicesUpdated")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomJoinedWithoutCameraPermission() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomJoinedWithoutCameraPermission")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomJoinedWithoutMicPermission() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomJoinedWithoutMicPermission")
        eventSink.send(eventBuilder.build())
    }

    override fun onRemovedFromMeeting() {
        eventBuilder.reset()
        eventBuilder.setEventName("onRemovedFromMeeting")
        eventSink.send(eventBuilder.build())
    }

    override fun onScreenShareStarted() {
        eventBuilder.reset()
        eventBuilder.setEventName("onScreenShareStarted")
        eventSink.send(eventBuilder.build())
    }

    override fun onScreenShareStopped() {
        eventBuilder.reset()
        eventBuilder.setEventName("onScreenShareStopped")
        eventSink.send(eventBuilder.build())
    }

    override fun onStageStatusUpdated(stageStatus: StageState) {
        eventBuilder.reset()
        eventBuilder.setEventName("onStageStatusUpdated")
        // The receiver gets the string form of the stage state, so it sees whatever toString()
        // returns for that value.
        eventBuilder.setPayload(hashMapOf("stageStatus" to stageStatus.toString()))
        eventSink.send(eventBuilder.build())
    }

    override fun onUpdate(participant: LocalPeer) {
        eventBuilder.reset()
        eventBuilder.setEventName("onUpdate")
        // The payload holds the full participant map and, beside it, the "selfPermissions" entry
        // taken from a second toMap() call. If that map has no such key, the Kotlin map lookup
        // yields null and the entry is sent as null.
        eventBuilder.setPayload(hashMapOf(
            "participant" to participant.toMap(),
            "selfPermissions" to participant.toMap()["selfPermissions"]
        ))
        eventSink.send(eventBuilder.build())
    }

    override fun onVideoDeviceChanged(videoDevice: ParticipantTransport) {
        eventBuilder.reset()
        eventBuilder.setEventName("onVideoDeviceChanged")
        eventBuilder.setPayload(hashMapOf("videoDevice" to videoDevice.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onWaitListStatusUpdate(status: WaitListStatus) {
        // This maps each status to a lowercase string, for example WAITING becomes "waiting". The
        // when has no else branch, so adding a status constant stops this from compiling until it
        // is mapped here.
        val stringStatus = when(status) {
            WaitListStatus.ACCEPTED -> "accepted"
            WaitListStatus.WAITING -> "waiting"
            WaitListStatus.REJECTED -> "rejected"
            WaitListStatus.NONE -> "none"
        }

        // The builder is reset only after the mapping, so the string is ready before any builder
        // state changes.
        eventBuilder.reset()
        eventBuilder.setEventName("onWaitListStatusUpdate")
        eventBuilder.setPayload(hashMapOf("waitlistStatus" to stringStatus))
        eventSink.send(eventBuilder.build())
    }
}
