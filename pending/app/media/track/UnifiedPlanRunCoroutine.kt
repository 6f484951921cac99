package app.media.track

import rtc.encoding.EventCollector
import rtc.encoding.TrackCollector

/**
 * Throws when peerConnection is null, and suspends until the event flow ends.
 */
suspend fun UnifiedPlan.runUnifiedPlanCoroutine() {
    peerConnection!!.events.collect(TrackCollector(hf.`q_2$a`(EventCollector(UnifiedPlanCollector(this)))))
}
