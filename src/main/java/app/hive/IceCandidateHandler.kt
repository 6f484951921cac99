/*
 * Logs each gathered ICE candidate and forwards the candidate object unchanged as an
 * "@icecandidate" event.
 */
package app.hive

import hive.NamedEvent
import rtc.encoding.IceCandidate

internal class IceCandidateHandler(private val plan: MeetingMetaData) {
    suspend operator fun invoke(candidate: IceCandidate) {
        plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: IceCandidate: ${candidate.candidate}")
        plan.events.emit(NamedEvent("@icecandidate", candidate))
    }
}
