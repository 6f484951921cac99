package db

import participants.TabType
import spotlight.ActiveTab

/**
 * Hears the session's lifecycle as the event controller fans it out: ready after the join, the
 * active tab, errors. Every callback does nothing unless overridden.
 */
interface ParticipantListener {
    fun onReady() {}
    fun onStarted() {}
    fun onStopped() {}
    fun onPaused() {}
    fun onResumed() {}
    fun onReset() {}
    fun onParticipantJoined() {}
    fun onPayloadReceived(payload: ActiveTab) {}
    fun onActiveTabChanged(id: String, tabType: TabType) {}
    fun onException(exception: Exception) {}
    fun onError(error: Exception?) {}
}
