/*
 * Adapts an androidx Consumer into a FlowCollector: each emitted value is passed to accept.
 */
package app.flow

import androidx.core.util.Consumer
import kotlinx.coroutines.flow.FlowCollector

internal class ConsumerCollector<T>(private val fn: Consumer<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = fn.accept(value)
}
