package app.media

import kotlinx.coroutines.runBlocking

class DisconnectLauncher(
    private val hive: MediaHive,
) : () -> Unit {

    /**
     * Blocks the calling thread until the listener block built from hive finishes running.
     */
    override fun invoke() {
        runBlocking(block = MessageListener(hive))
    }
}
