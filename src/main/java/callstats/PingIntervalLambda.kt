/*
 * Adapts a CallStats into a suspending call that sends one stats report.
 */
package callstats

class PingIntervalLambda(private val callStats: CallStats) {

    suspend operator fun invoke() {
        callStats.sendStats()
    }
}
