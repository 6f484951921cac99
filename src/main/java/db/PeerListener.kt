package db

import app.feature.PluginSession
import participants.Participant

/**
 * Hears the room's peers as the event controller fans them out: the pinned peer, the session id,
 * the stage's peers and the active plugins. Every callback does nothing unless overridden.
 */
interface PeerListener {
    fun onPinnedPeer(peerId: String?) {}
    fun onSessionIdChanged(sessionId: String) {}
    fun onStagePeers(stagePeers: List<Participant>?) {}
    fun onPeersUpdated(peers: List<PluginSession>?) {}
}
