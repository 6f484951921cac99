/*
 * Reports whether an event is the "returnConnect" answer, by exact type match.
 */
package hive

internal class ConnectAnswerMatcher(private val event: HiveEvent) {
    fun matches(): Boolean {
        return event.type == "returnConnect"
    }
}
