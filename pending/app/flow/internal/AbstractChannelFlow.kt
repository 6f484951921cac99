package app.flow.internal

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import kotlinx.coroutines.flow.*
import kotlin.coroutines.*

/**
 * Base flow that runs its producer in a separate coroutine and passes the values
 * through a channel built from [context], [capacity] and [bufferOverflow].
 * Adjacent operators are combined via [fuse].
 */
internal abstract class AbstractChannelFlow<T>(
    @JvmField
    public val context: CoroutineContext,
    /**
     * Capacity of the intermediate channel; -3 means that no capacity was requested.
     */
    @JvmField
    public val capacity: Int,
    @JvmField
    public val bufferOverflow: BufferOverflow
) : FusibleFlow<T> {

    // Produces the values by sending them into the given scope's channel.
    abstract suspend fun collectTo(scope: ProducerScope<T>)

    /**
     * Creates a copy of this flow with the given settings.
     */
    public abstract fun produceChannelFlow(context: CoroutineContext, capacity: Int, bufferOverflow: BufferOverflow): AbstractChannelFlow<T>

    // Capacity -3 becomes Channel.BUFFERED, and the scope returns only after the producer
    // coroutine has finished.
    public override suspend fun collect(collector: FlowCollector<T>) = coroutineScope<Unit> {
        // ATOMIC: the producer cannot be cancelled before it starts
        collector.emitAll(produce(context, if (capacity == -3) Channel.BUFFERED else capacity, bufferOverflow, CoroutineStart.ATOMIC) {
            collectTo(this)
        })
    }

    public override fun toString(): String {
        // At most three properties are added, so four slots are enough.
        val props = ArrayList<String>(4)
        if (context != EmptyCoroutineContext) props.add("context=$context")
        // The -3 default and SUSPEND overflow are left out of the text.
        if (capacity != -3) props.add("capacity=$capacity")
        if (bufferOverflow != BufferOverflow.SUSPEND) props.add("onBufferOverflow=$bufferOverflow")
        return "${this::class.java.simpleName}[${props.joinToString(", ")}]"
    }

    /**
     * Returns this flow if the given settings change nothing, else a copy with the combined settings.
     */
    final override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // note: previous upstream context (specified before) takes precedence
        val newContext: CoroutineContext = context + this.context
        val newCapacity: Int
        val newOverflow: BufferOverflow
        // A non-SUSPEND overflow replaces both earlier settings; SUSPEND only merges capacities.
        when {
            onBufferOverflow != BufferOverflow.SUSPEND -> {
                // a non-suspending strategy overrides the previous buffer settings
                newCapacity = capacity
                newOverflow = onBufferOverflow
            }
            else -> {
                // combine both capacities, keep the previous overflow strategy
                newCapacity = when {
                    this.capacity == -3 -> capacity
                    capacity == -3 -> this.capacity
                    this.capacity == Channel.BUFFERED -> capacity
                    capacity == Channel.BUFFERED -> this.capacity
                    // an overflowing sum becomes unlimited
                    else -> (this.capacity + capacity).let { if (it >= 0) it else Channel.UNLIMITED }
                }
                newOverflow = this.bufferOverflow
            }
        }
        // The same instance comes back when nothing changes, so fusing with equal settings builds
        // no new flow.
        return if (newContext == this.context && newCapacity == this.capacity && newOverflow == this.bufferOverflow)
            this
        else
            produceChannelFlow(newContext, newCapacity, newOverflow)
    }
}
