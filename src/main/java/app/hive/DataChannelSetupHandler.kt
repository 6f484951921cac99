/*
 * Subscribes to a data channel's open, close, error and message flows and logs each one; only
 * messages are re-emitted, as a "datachannel" event on the plan's event stream.
 */
package app.hive

import hive.NamedEvent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import rtc.encoding.DataChannel2

internal class DataChannelSetupHandler(private val plan: MeetingMetaData) {
    /**
     * Returns as soon as the four collectors are launched; they keep running until plan.scope is
     * cancelled.
     */
    suspend operator fun invoke(channel: DataChannel2) {
        channel.onOpen.onEach {
            plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel open: ${channel.label()}")
        }.launchIn(plan.scope)

        channel.onClose.onEach {
            plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel closed: ${channel.label()}")
        }.launchIn(plan.scope)

        channel.onError.onEach {
            plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel error: $it for ${channel.label()}")
        }.launchIn(plan.scope)

        channel.onMessage.onEach {
            plan.logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel message: $it for ${channel.label()}")
            // The bytes are decoded as UTF-8 text, and the emitted map pairs that text with the
            // channel object itself.
            val message = it.decodeToString()
            plan.events.emit(NamedEvent("datachannel", mapOf("channel" to channel, "message" to message)))
        }.launchIn(plan.scope)
    }
}
