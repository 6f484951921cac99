/*
 * Registers the list's first listener for both "upgrade" and "upgradeError" on the socket, then
 * always runs the close action; an empty list registers nothing.
 */
package engineio.packet

class UpgradeNotifier(
    private val upgradeListeners: ArrayList<(Any) -> Unit>,
    private val socket: EngineSocket,
    private val closeAction: () -> Unit
) : (Any) -> Unit {

    override fun invoke(args: Any) {
        if (upgradeListeners.isNotEmpty()) {
            val listener = upgradeListeners[0]
            socket.on("upgrade", listener)
            socket.on("upgradeError", upgradeListeners[0])
        }
        closeAction()
    }
}
