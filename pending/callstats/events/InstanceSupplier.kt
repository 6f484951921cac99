/*
 * A no-argument function object that returns WaitlistHostHandler.instance on every invoke call.
 */
package callstats.events

object InstanceSupplier : () -> Any {
    override fun invoke(): Any {
        return WaitlistHostHandler.instance
    }
}
