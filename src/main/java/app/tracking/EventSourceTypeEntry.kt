/*
 * Maps stored indexes 0, 1 and 2 to the BROWSER, TRACK and COMPOSITE event source types for the
 * base entries class, and any other index gives null.
 */
package app.tracking

import kotlin.reflect.KClass
import app.collect.internal.ValueSource
import app.collect.internal.ValueSourceEntries

class EventSourceTypeEntry(type: KClass<EventSourceType>, defaultValue: EventSourceType) : ValueSourceEntries<EventSourceType>(type, defaultValue) {
    override fun getTypeByIndex(index: Int): ValueSource? {
        return when (index) {
            0 -> EventSourceType.BROWSER
            1 -> EventSourceType.TRACK
            2 -> EventSourceType.COMPOSITE
            else -> null
        }
    }
}
