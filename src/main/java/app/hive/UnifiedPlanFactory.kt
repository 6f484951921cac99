package app.hive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import media.rtp.Logger2

/** Creates a [MeetingMetaData] bound to a new main-dispatcher scope. */
internal class UnifiedPlanFactory(private val client: Logger2?) : () -> MeetingMetaData {

    override fun invoke(): MeetingMetaData {
        // Each call builds its own main-dispatcher scope, so instances share no scope.
        return MeetingMetaData(CoroutineScope(Dispatchers.Main), client)
    }
}
