/*
 * Suspends while collecting this flow and hands each emitted value to the given Consumer.
 */
package app.flow

import androidx.core.util.Consumer
import kotlinx.coroutines.flow.Flow

internal suspend fun<T> Flow<T>.connectCollector(fn: Consumer<T>) {
    collect(ConsumerCollector(fn))
}
