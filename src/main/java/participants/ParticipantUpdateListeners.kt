package participants

import java.util.concurrent.locks.ReentrantLock

/**
 * The per-participant listeners of a room, keyed by participant id; read and written under [lock].
 */
internal class ParticipantUpdateListeners {
    val lock = ReentrantLock()
    val map = HashMap<String, MutableSet<ParticipantListener>>()

    /** A copy of the listeners of participant [id], taken under the lock. */
    fun listenersOf(id: String): List<ParticipantListener> {
        lock.lock()
        try {
            return map[id]?.toList() ?: emptyList()
        } finally {
            lock.unlock()
        }
    }
}
