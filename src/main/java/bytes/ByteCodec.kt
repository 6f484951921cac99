package bytes

/** okio's ByteString under the name the message classes import. */
typealias ByteCodec = okio.ByteString
