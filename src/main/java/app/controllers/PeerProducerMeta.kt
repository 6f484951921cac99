/*
 * Describes one media producer of a peer; paused is the only mutable field.
 */
package app.controllers

data class PeerProducerMeta(
    val producerId: String,
    val kind: String,
    var paused: Boolean,
    val screenShare: Boolean,
    val peerId: String
)
