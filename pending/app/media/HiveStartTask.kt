package app.media

import kotlinx.coroutines.runBlocking

class HiveStartTask(private val hive: DyteHive) : () -> Unit {
    override operator fun invoke() {
        // Blocks the calling thread until startHive finishes, for callers that cannot suspend.
        runBlocking { startHive(hive) }
    }
}
