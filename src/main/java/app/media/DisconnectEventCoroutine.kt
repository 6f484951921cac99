/*
 * Emits the "Produce_Disconnected" event on the given MediaHive each time it is invoked.
 */
package app.media

class DisconnectEventCoroutine(
    private val hive: MediaHive,
) {

    suspend operator fun invoke() {
        hive.emit("Produce_Disconnected")
    }
}
