package callstats.events

/** The time of a call event (kotlinx-datetime's Instant, sent as ISO-8601 text). */
typealias Timestamp = kotlinx.datetime.Instant
