package pg

/** okio's ByteString under the name the message classes import. */
typealias g_2 = okio.ByteString
