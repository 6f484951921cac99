/*
 * Pairs a peer id with an integer priority, as decoded from diff messages.
 */
package app.controllers

data class PeerWithPriority(val peerId: String, val priority: Int)
