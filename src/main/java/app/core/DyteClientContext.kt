/*
 * Exposes a Controller built from the given MediaContext through getters that read its live
 * stream, local peer, plugins, participants and stage again on every access, so nothing is cached
 * here.
 */
package app.core

import app.controllers.Controller
import app.feature.DyteLiveStream
import app.feature.DyteStage
import app.feature.PluginCleaner
import app.media3.MediaContext
import kotlinx.coroutines.newSingleThreadContext as s
import kotlinx.coroutines.CoroutineScope
import participants.DyteRoomParticipants
import participants.LocalPeer

class DyteClientContext internal constructor(context: MediaContext) {
    internal val client = Controller(context)
    /**
     * Backed by one dedicated thread, so the client calls that the extension functions launch here
     * never run in parallel.
     */
    internal val scope = CoroutineScope(s("DyteMobileClient"))
    val liveStream: DyteLiveStream
        get() {
            return client.liveStream
        }
    val roomState: LocalPeer
        get() {
            return client.getRoom().localPeer
        }
    val plugins: PluginCleaner
        get() {
            return (client.plugins)
        }
    val session: DyteRoomParticipants
        get() {
            return client.getParticipants()
        }
    val stage: DyteStage
        get() {
            return client._stage
        }
}
