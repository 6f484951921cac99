/*
 * Runs the upgrade action when the socket is already upgraded, otherwise the fallback; the
 * argument is ignored.
 */
package engineio.packet

class ProbeResultHandler(
    private val socket: EngineSocket,
    private val upgradeAction: () -> Unit,
    private val fallbackAction: () -> Unit
) : (Any) -> Unit {
    override fun invoke(args: Any) {
        if (socket.upgraded) {
            upgradeAction()
        } else {
            fallbackAction()
        }
    }
}
