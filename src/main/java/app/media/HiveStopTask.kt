package app.media

import kotlinx.coroutines.runBlocking

class HiveStopTask(private val hive: DyteHive) : () -> Unit {
    override operator fun invoke() {
        // Blocks the calling thread until hive.stop() returns, for callers that cannot suspend.
        runBlocking { hive.stop() }
    }
}
