/*
 * Chooses a track label: the remote consumer's consumerId when useRemote is true, otherwise the
 * local consumer's id, and the chosen one must be non-null.
 */
package io.evbenor.callstats

import app.media2.Consumer
import hive.HiveConsumer

class TrackLabel(
    val useRemote: Boolean,
    val localInfo: Consumer? = null,
    val remoteInfo: HiveConsumer? = null
) {
    val label: String
        get() {
            return if (useRemote) {
                return remoteInfo!!.consumerId
            } else {
                return localInfo!!.id
            }
        }
}
