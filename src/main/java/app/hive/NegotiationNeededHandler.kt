/*
 * Logs a renegotiation trigger and emits an "@negotiationneeded" event whose payload is null.
 */
package app.hive

import hive.NamedEvent

internal class NegotiationNeededHandler(private val plan: MeetingMetaData) {
    suspend operator fun invoke() {
        plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: NegotiationNeeded")
        plan.events.emit(NamedEvent("@negotiationneeded", null))
    }
}
