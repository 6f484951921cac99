package spotlight

import participants.TabType

/**
 * userId is whoever set the tab. Only that user re-sends it to peers who join.
 */
data class ActiveTab(val id: String, val type: TabType, val userId: String)
