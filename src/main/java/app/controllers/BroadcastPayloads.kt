@file:JvmName("BroadcastPayloads")

package app.controllers

import com.squareup.wire.ProtoAdapter

/**
 * Decodes a socket broadcast's payload for the Java listeners. Wire declares decode's IOException,
 * which Java would make them catch; here, as in Kotlin, a malformed payload throws unchecked.
 */
fun <E> decodePayload(adapter: ProtoAdapter<E>, payload: ByteArray): E = adapter.decode(payload)
