/*
 * When invoked, launches DisconnectEventCoroutine(hive) in hive.scope and returns without waiting
 * for it to finish.
 */
package app.media

import kotlinx.coroutines.launch

class HiveLaunchAction(
    private val hive: HiveMediaHandler,
) : () -> Unit {
    override fun invoke() {
        hive.scope.launch { DisconnectEventCoroutine(hive)() }
    }
}
