/*
 * Suspendable predicate that matches only TrackEvents of type "returnConsumePeer".
 */
package hive

internal class ReturnConsumePeerFilter : suspend (TrackEvent) -> Boolean {
  override suspend fun invoke(message: TrackEvent): Boolean {
    return message.type == "returnConsumePeer"
  }
}
