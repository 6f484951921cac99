/*
 * Keeps two ordered, duplicate-free sets of listeners of type T and runs a given command on each
 * of them. Every add, remove, clear and copy is queued as a coroutine on one private thread, so
 * these calls return before the sets change. emitEvent also runs on that thread while its caller
 * blocks.
 */
package app.events2

import kotlinx.coroutines.newSingleThreadContext as s
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

open class EventEmitter<T> {
  val listeners: LinkedHashSet<T> = LinkedHashSet()
  val mainThreadListeners: LinkedHashSet<T> = LinkedHashSet()

  /**
   * A single thread lets set changes and emitEvent's reads take turns instead of running at once.
   */
  private val scope = CoroutineScope(s("GenericEmitter"))

  // Plain listeners are called before this returns; main-thread listeners are called later on the main dispatcher.
  open fun emitEvent(command: (T) -> Unit) {
    runBlocking(scope.coroutineContext) {
      listeners.forEach(command)

      // The main-thread launches are not awaited, so emitEvent can return before they run.
      val mainScope = CoroutineScope(Dispatchers.Main)
      mainThreadListeners.forEach {
        mainScope.launch { command(it) }
      }
    }
  }

  fun addMainThreadListener(listener: T) {
    scope.launch { mainThreadListeners.add(listener) }
  }

  fun removeMainThreadListener(listener: T) {
    scope.launch { mainThreadListeners.remove(listener) }
  }

  fun clear() {
    scope.launch {
      listeners.clear()
      mainThreadListeners.clear()
    }
  }

  /**
   * Adds the argument's listeners to this emitter's sets; the argument itself is left unchanged.
   */
  fun copy(newEmitters: EventEmitter<T>) {
    scope.launch {
      listeners.addAll(newEmitters.listeners)
      mainThreadListeners.addAll(newEmitters.mainThreadListeners)
    }
  }

  /** Adds [log] as a plain listener, asynchronously like [addMainThreadListener]. */
  fun dispatch(log: T) {
    scope.launch {
      listeners.add(log)
    }
  }

  fun addListener(listener: T) {
    scope.launch { listeners.add(listener) }
  }

  fun removeListener(listener: T) {
    scope.launch { listeners.remove(listener) }
  }
}
