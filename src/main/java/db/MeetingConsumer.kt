package db

import participants.TabType
import spotlight.ActiveTab

/**
 * Hears the meeting's lifecycle: its set-up, the room's join and leave, the connection to the
 * room and the active tab. Every callback does nothing unless overridden.
 */
interface MeetingConsumer {
    fun onMeetingInitStarted() {}
    fun onMeetingInitCompleted() {}
    fun onMeetingInitFailed(exception: Exception) {}
    fun onMeetingRoomJoinStarted() {}
    fun onMeetingRoomJoinCompleted() {}
    fun onMeetingRoomJoinFailed(exception: Exception) {}
    fun onMeetingRoomLeaveStarted() {}
    fun onMeetingRoomLeaveCompleted() {}
    fun onConnectingToMeetingRoom() {}
    fun onConnectedToMeetingRoom() {}
    fun onDisconnectedFromMeetingRoom() {}
    fun onMeetingRoomConnectionFailed() {}
    fun onReconnectingToMeetingRoom() {}
    fun onReconnectedToMeetingRoom() {}
    fun onMeetingRoomReconnectionFailed() {}
    fun onMeetingEnded() {}
    fun onActiveTabUpdate(activeTab: ActiveTab) {}
    fun onTabUpdated(id: String, tabType: TabType) {}
}
