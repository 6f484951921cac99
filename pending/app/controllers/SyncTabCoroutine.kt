package app.controllers

import participants.TabType

class SyncTabCoroutine(private val metaController: MeetingSession, private val tabName: String, private val tabInfo: TabType?) {
    suspend fun run() {
        // Does nothing while tabSyncer is unset. A null tabInfo is passed on unchanged.
        metaController.tabSyncer?.spotlightActiveTab(tabName, tabInfo)
    }
}
