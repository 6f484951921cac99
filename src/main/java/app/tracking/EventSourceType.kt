/*
 * Event source kinds as Wire enum values that also implement ValueSource; ADAPTER is built with
 * BROWSER, the 0 entry.
 */
package app.tracking

import app.collect.internal.ValueSource
import com.squareup.wire.WireEnum

enum class EventSourceType(override val value: Int) : WireEnum, ValueSource {
    BROWSER(0),
    TRACK(1),
    COMPOSITE(2),
    ;

    companion object {
        @JvmField
        val ADAPTER = EventSourceTypeEntry(EventSourceType::class, BROWSER)
    }
}
