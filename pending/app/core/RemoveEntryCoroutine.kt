package app.core

import kotlinx.coroutines.async

/** Removes [key] from the map inside the map's coroutine scope and returns the removed value. */
suspend fun <K, V> ThreadSafeMap<K, V>.remove(key: K): V? = coroutineScope.async {
    // Runs the removal inside the map's coroutineScope; await suspends the caller until it
    // finishes.
    _map.remove(key)
}.await()
