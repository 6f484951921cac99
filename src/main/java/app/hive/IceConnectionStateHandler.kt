/*
 * Translates ICE connection state changes into the plan's own ConnectionState values and emits
 * them as "@connectionstatechange" events, logging every change first.
 */
package app.hive

import hive.ConnectionState
import hive.NamedEvent
import rtc.encoding.IceConnectionState

internal class IceConnectionStateHandler(private val plan: MeetingMetaData) {
    suspend operator fun invoke(state: IceConnectionState) {
        plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: IceConnectionStateChange: ${state.name}")
        // States outside the six cases below fall to the else branch, which only logs and emits
        // nothing.
        when (state) {
            // Checking maps to Connecting, while Connected and Completed both map to Connected, so
            // listeners can see Connected twice in a row.
            IceConnectionState.Checking -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Connecting))
            IceConnectionState.Connected -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Connected))
            IceConnectionState.Completed -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Connected))
            IceConnectionState.Failed -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Failed))
            IceConnectionState.Disconnected -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Disconnected))
            IceConnectionState.Closed -> plan.events.emit(NamedEvent("@connectionstatechange", ConnectionState.Closed))
            else -> plan.logger?.log("Unknown IceConnectionState")
        }
    }
}
