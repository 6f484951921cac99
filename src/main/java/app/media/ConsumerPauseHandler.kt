/*
 * Sends a consumer toggle request through the hive's signaler when invoked.
 */
package app.media

import app.meeting.signaling.ConsumerToggleRequest

class ConsumerPauseHandler(private val hive: DyteHive, private val pauseRequest: ConsumerToggleRequest) {
    suspend operator fun invoke(){
        hive.signaler.toggleConsumer(pauseRequest)
    }
}
