/*
 * Chooses a track label: the remote producer's producerId when useRemote is true, otherwise the
 * local producer's id, and the chosen one must be non-null.
 */
package io.evbenor.callstats

import app.media2.Producer
import hive.HiveProducer

class TrackLabelRecord(
    val useRemote: Boolean,
    val localInfo: Producer? = null,
    val remoteInfo: HiveProducer? = null
) {
    val label: String
        get() {
            return if (useRemote) {
                return remoteInfo!!.producerId
            } else {
                return localInfo!!.id
            }
        }
}
