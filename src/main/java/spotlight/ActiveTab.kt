package spotlight

import participants.TabType

/**
 * userId is whoever set the tab. Only that user re-sends it to peers who join.
 */
data class ActiveTab(val id: String, val tabType: TabType, val userId: String) {
    /** The tab as the Dart side reads it (MeetingEventListener.onActiveTabUpdate). */
    fun toMap(): HashMap<String, Any?> = hashMapOf("id" to id, "tabType" to tabType.name, "userId" to userId)
}
