package app.media

import kotlinx.coroutines.runBlocking

class HiveStartTask(private val hive: DyteHive) : () -> Unit {
    override operator fun invoke() {
        // Blocks the calling thread until hive.start() finishes, for callers that cannot suspend.
        runBlocking { hive.start() }
    }
}
