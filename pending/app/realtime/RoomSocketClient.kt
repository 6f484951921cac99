package app.realtime

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath
import kotlin.coroutines.suspendCoroutine
import qc.d0_2
import qc.g_2
import qc.h_2
import qc.v

/**
 * Socket client that sends messages on the `event://send-message` channel and suspends until
 * the server acknowledges.
 *
 * @param sessionId The socket URL; its path selects the namespace and its query is sent along.
 */
internal class RoomSocketClient(sessionId: String) {

    /** The socket for the namespace of the URL. */
    val namespace: d0_2

    init {
        val options = h_2()
        options.m = 100

        // Reuse the cached manager for this server unless it already holds this namespace.
        val urlObj = URLBuilder(sessionId)
        val protocol = urlObj.protocol
        val host = urlObj.host
        val port: Int = urlObj.port
        // Key combines protocol, host and port, so different paths on one server share a cache
        // entry.
        val serverUrl = "$protocol://$host:$port"
        val path = urlObj.encodedPath
        val cache = g_2.a
        val existing = cache[serverUrl]
        // If the cached manager already has a socket for this path, a new manager is built, so the
        // socket below is created fresh rather than reused.
        val manager = if (existing != null && existing.f.containsKey(path)) {
            v(sessionId, options)
        } else {
            // Reached when nothing is cached or the cached manager lacks this path; a newly built
            // manager is not stored in the cache.
            cache[serverUrl]
                ?: v(sessionId, options)
        }

        val query = urlObj.parameters
        if (!query.isEmpty()) {
            val encodedQuery = query.build()
            options.e = encodedQuery
        }

        val nsp = urlObj.pathSegments.let {
            // A URL without path segments maps to the root namespace "/".
            if (it.isEmpty()) "/" else urlObj.encodedPath
        }
        val namespaces = manager.f
        // getOrPut registers the new socket with the manager, so later lookups for this path find
        // it.
        val namespaceSocket = namespaces.getOrPut(nsp) {
            d0_2(manager, nsp, manager.e)
        }
        namespace = namespaceSocket
    }

    /**
     * Emits [message] on the `event://send-message` channel and suspends the calling coroutine
     * until the server acknowledgment arrives.
     *
     * Returns the string value of the first element in the acknowledgment array, or `""` if the
     * array is empty or the value can't be read.
     */
    suspend fun sendMessageAsync(message: String): String =
        suspendCoroutine { continuation ->
            val args = arrayOf<Any>(message, ResponseCallback(continuation))
            val ack = args[1]
            // A trailing function argument is sent as the acknowledgement callback.
            if (ack is Function1<*, *>) {
                @Suppress("UNCHECKED_CAST")
                namespace.g(args.toList().subList(0, 1), "event://send-message", ack as (Any?) -> Unit)
            } else {
                namespace.g(args.toList(), "event://send-message", null)
            }
        }
}
