/*
 * Forwards meeting lifecycle callbacks to an event sink as named events: init, connect, join,
 * leave, reconnect, end and active-tab changes. Each event is built on one shared builder that
 * every callback resets before use. Most callbacks send a bare event name, failures carry the
 * exception message, and active-tab changes carry a map. Init completion is the one callback that
 * does more. It first initialises the bridge client with the client's own name and version, then
 * emits an active-tab event, and only after that the completion event. Tab updates arrive but
 * produce no event.
 */
package app.events

import cc.DefaultEventSink
import db.MeetingConsumer
import participants.TabType
import g4.EventBuilder
import mobile.bridge.CoreBridge
import mobile.bridge.EventSink
import mobile.bridge.init
import mobile.bridge.sdkName
import mobile.bridge.sdkVersion
import core.ClientException
import spotlight.ActiveTab

class MeetingEventListener(
    eventSink: DefaultEventSink,
    private val dyteClient: CoreBridge
): MeetingConsumer {
    /**
     * This field is held as EventSink even though a DefaultEventSink is passed in, so only the
     * EventSink API is used.
     */
    private val eventSink: EventSink = eventSink
    /**
     * A single builder is shared by all callbacks of this listener and is reset at the start of
     * each one.
     */
    private val eventBuilder = EventBuilder(2)
    private val clientException = ClientException()

    override fun onActiveTabUpdate(activeTab: ActiveTab) {
        eventBuilder.reset()
        eventBuilder.setEventName("onActiveTabUpdate")
        // The tab is flattened through toMap() under the key "activeTab".
        eventBuilder.setPayload(hashMapOf("activeTab" to activeTab.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onConnectedToMeetingRoom() {
        eventBuilder.reset()
        eventBuilder.setEventName("onConnectedToMeetingRoom")
        eventSink.send(eventBuilder.build())
    }

    override fun onConnectingToMeetingRoom() {
        eventBuilder.reset()
        eventBuilder.setEventName("onConnectingToMeetingRoom")
        eventSink.send(eventBuilder.build())
    }

    override fun onDisconnectedFromMeetingRoom() {
        eventBuilder.reset()
        eventBuilder.setEventName("onDisconnectedFromMeetingRoom")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingEnded() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingEnded")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingInitCompleted() {
        // The client is initialised with its own sdkName and sdkVersion before anything is sent.
        // If this call throws, neither of the two events below is emitted.
        dyteClient.init(dyteClient.sdkName, dyteClient.sdkVersion)

        // send the current active tab before reporting completion
        eventBuilder.reset()
        eventBuilder.setEventName("onActiveTabUpdate")
        // This event reuses the "activeTab" key and the onActiveTabUpdate name. Here the value
        // comes from the client's getMetaPayload() rather than from an ActiveTab's toMap().
        eventBuilder.setPayload(hashMapOf("activeTab" to dyteClient.getMetaPayload()))
        eventSink.send(eventBuilder.build())

        // A second reset is needed because the builder still holds the active-tab name and payload
        // from the event just sent.
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingInitCompleted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingInitFailed(exception: Exception) {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingInitFailed")
        // Only the exception's message is sent, not its type or stack. Throwable.message can be
        // null, in which case the payload entry is null.
        eventBuilder.setPayload(hashMapOf("exception" to exception.message))
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingInitStarted() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingInitStarted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomConnectionFailed() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomConnectionFailed")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomJoinCompleted() {
        clientException.javaClass
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomJoinCompleted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomJoinFailed(exception: Exception) {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomJoinFailed")
        // As with init failure, only the possibly null message is forwarded.
        eventBuilder.setPayload(hashMapOf("exception" to exception.message))
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomJoinStarted() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomJoinStarted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomLeaveCompleted() {
        clientException.javaClass
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomLeaveCompleted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomLeaveStarted() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomLeaveStarted")
        eventSink.send(eventBuilder.build())
    }

    override fun onMeetingRoomReconnectionFailed() {
        eventBuilder.reset()
        eventBuilder.setEventName("onMeetingRoomReconnectionFailed")
        eventSink.send(eventBuilder.build())
    }

    override fun onReconnectedToMeetingRoom() {
        eventBuilder.reset()
        eventBuilder.setEventName("onReconnectedToMeetingRoom")
        eventSink.send(eventBuilder.build())
    }

    override fun onReconnectingToMeetingRoom() {
        eventBuilder.reset()
        eventBuilder.setEventName("onReconnectingToMeetingRoom")
        eventSink.send(eventBuilder.build())
    }

    override fun onTabUpdated(id: String, tabType: TabType) {
        // tab updates are not forwarded
    }


}
