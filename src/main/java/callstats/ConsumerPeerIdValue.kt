/*
 * Holds a producer id and a peer id, each nullable and defaulting to an empty string.
 */
package callstats

data class ConsumerPeerIdValue(val producerId: String? = "", val peerId: String? = "")
