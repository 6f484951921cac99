/*
 * Reports whether an event is the "returnConsume" answer, by exact type match.
 */
package hive

internal class ConsumeAnswerMatcher(private val event: HiveEvent) {
    fun matches(): Boolean {
        return event.type == "returnConsume"
    }
}
