package app.media

import kotlinx.coroutines.runBlocking

class DisconnectLauncher(
    private val hive: MediaHive,
) : () -> Unit {

    /**
     * Blocks the calling thread until the disconnect event built from hive has been emitted.
     */
    override fun invoke() {
        runBlocking { DisconnectEventCoroutine(hive)() }
    }
}
