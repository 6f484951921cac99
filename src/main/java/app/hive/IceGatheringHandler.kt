/*
 * Logs ICE gathering state changes and re-emits only Gathering and Complete as
 * "@icegatheringstatechange" events carrying the same state value; any other state is logged but
 * not emitted.
 */
package app.hive

import hive.NamedEvent
import rtc.encoding.IceGatheringState

internal class IceGatheringHandler(private val plan: MeetingMetaData) {
    suspend operator fun invoke(state: IceGatheringState) {
        plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: IceGatheringState: ${state.name}")
        when (state) {
            IceGatheringState.Gathering -> plan.events.emit(NamedEvent("@icegatheringstatechange", IceGatheringState.Gathering))
            IceGatheringState.Complete -> plan.events.emit(NamedEvent("@icegatheringstatechange", IceGatheringState.Complete))
            else -> {}
        }
    }
}
