package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

// Reads the value on the map's own scope and blocks until it is available.
fun <K2, V2> ThreadSafeMap<K2, V2>.get(key: K2): V2? {
    // Blocks the calling thread until the scope has read the entry.
    return runBlocking {
        scope.async {
            // Gives null both for a missing key and for a stored null.
            values[key]
        }.await()
    }
}
