package media.rtp

/**
 * A header extension both sides have: the id sent on the wire (the local one) and the remote
 * preferred id. The direction stays sendrecv unless the remote side gives one.
 */
class StreamParams(
    val kind: MediaKind?,
    val uri: String,
    val extensionId: Int,
    val preferredId: Int,
    val encrypted: Boolean,
) {
    var direction: Direction = Direction.SendRecv
}
