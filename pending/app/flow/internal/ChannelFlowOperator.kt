package app.flow.internal

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.*

/**
 * Channel flow that collects an [upstream] flow. When no capacity was requested and the
 * dispatcher stays the same, the upstream is collected without a channel.
 */
@Suppress("UNCHECKED_CAST")
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField
    val upstream: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    bufferOverflow: BufferOverflow
) : AbstractChannelFlow<T>(context, capacity, bufferOverflow) {
    // Every upstream value is sent into the producer scope's channel.
    final override suspend fun collectTo(scope: ProducerScope<T>) {
        val collector: FlowCollector<T> = SendingCollector<T>(scope) // ProducerScope implements SendChannel so only send attempts can happen
        (upstream as Flow<T>).collect(collector)
    }

    final override suspend fun collect(collector: FlowCollector<T>) {
        // -3: no capacity requested, so the channel may be skipped
        if (capacity == -3) {
            val collectContext = currentCoroutineContext()
            val newContext = context.run {
                // whether the flow's context carries thread context elements
                fold(false) { acc, magic -> acc || magic is ThreadContextElement<*>}
            }.let {
                // Without thread context elements, plain addition is enough; otherwise foldCopies
                // merges the two contexts.
                if (!it) collectContext + context else foldCopies(collectContext, context, false)
            }

            // When the context is unchanged, the upstream is collected directly, with no channel
            // or switch.
            if (newContext == collectContext) {
                (upstream as Flow<T>).collect(collector)
                return
            }

            // Same dispatcher but other elements: switch context without dispatching, still
            // without a channel.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Other collectors are wrapped so their emits run in the collector's own context.
                val safe = if (collector is SendingCollector<*> || collector is NopCollector) collector else UndispatchedContextCollector(collector, collectContext)

                withContextUndispatched(
                    newContext,
                    safe,
                    threadContextElements(newContext)
                ) { (upstream as Flow<T>).collect(it) }

                return
            }
        }

        // A capacity was requested or the dispatcher differs, so values go through a channel.
        super.collect(collector)
    }

    final override fun toString(): String =
        "$upstream -> ${super.toString()}"
}
