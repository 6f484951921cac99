package waitlist

/**
 * Hands the waiting-room outcome of the local peer to one subscriber at a time: a second subscribe
 * is refused while one is subscribed.
 */
abstract class SubscriptionEmitter<T : SubscriptionEmitter.Subscriber> {
    var subscriber: T? = null
        private set

    open fun subscribe(e: T): Boolean {
        if (subscriber != null) return false
        subscriber = e
        return true
    }

    open fun unsubscribe(subscriber: Subscriber): Boolean {
        if (this.subscriber !== subscriber) return false
        this.subscriber = null
        return true
    }

    /** Hears whether the local peer's request to enter the room was accepted or rejected. */
    interface Subscriber {
        fun onWaitingRequestAccepted()

        fun onWaitingRequestRejected()
    }
}
