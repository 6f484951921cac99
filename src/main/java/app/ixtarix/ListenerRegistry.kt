package app.ixtarix

import app.ixtarix.logging.Logger2
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** The frame listeners of an [Ixtarix] client by event code; reads and writes hold [lock]. */
class ListenerRegistry(val logger: Logger2? = null) {
  val lock = ReentrantLock()
  val listenersByEvent = HashMap<Int, MutableSet<SocketEventListener>>()

  fun clear() = lock.withLock { listenersByEvent.clear() }
}
