package app.realtime

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive

/**
 * Acknowledgement callback used by [RoomSocketClient.send].
 *
 * Resumes [continuation] with the content of the first element of the acknowledgement list, or
 * with the empty string if there is no list, it is empty, or the element can't be read.
 */
internal class ResponseCallback(
    private val continuation: Continuation<String>,
) : Function1<Any?, Unit> {
    private val resumed = AtomicBoolean(false)

    override fun invoke(arg: Any?) {
        @Suppress("UNCHECKED_CAST")
        val value = (arg as ArrayList<JsonElement>?)
            ?.firstOrNull()
            ?.let {
                try {
                    // jsonPrimitive throws for objects and arrays; catching it lets the coroutine
                    // still resume.
                    it.jsonPrimitive.content
                } catch (e: Exception) {
                    null
                }
            }
            ?: ""
        // The ack and its timeout can both come (the ack just after the timer fired): only the
        // first resumes the continuation.
        if (resumed.compareAndSet(false, true)) continuation.resume(value)
    }
}
