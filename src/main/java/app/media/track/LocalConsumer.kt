/*
 * Pairs a local id with a consumer track that may be null.
 */
package app.media.track

import rtc.encoding.ConsumerTrack

class LocalConsumer (
    val localId: String,
    val track: ConsumerTrack?
)
