package app.controllers

import participants.TabType

class SyncTabCoroutine(private val metaController: MeetingSession, private val tabName: String?, private val tabInfo: TabType) {
    suspend fun run() {
        // Does nothing while tabSyncer is unset, or for a tab with no id.
        metaController.tabSyncer?.spotlightActiveTab(tabName ?: return, tabInfo)
    }
}
