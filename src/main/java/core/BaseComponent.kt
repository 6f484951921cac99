package core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.newSingleThreadContext

/**
 * A part of the session with a life of its own: it is set up with [init], follows the app's
 * lifecycle and is let go with [release]. Its work runs on its own single thread, [scope].
 */
abstract class BaseComponent {
    private val dispatcher = newSingleThreadContext(javaClass.simpleName)
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
    val controllerScope: CoroutineScope get() = scope

    open fun init() {}
    open fun release() {
        scope.cancel()
        dispatcher.close()
    }
    open fun onStart() {}
    open fun onStop() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
}
