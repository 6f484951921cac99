package app.meeting.signaling

import util.sanitize

/** A step of the generated toString methods: adds "name=[values]" with the values sanitized. */
object ToStringParts {
    @JvmStatic
    fun addList(values: List<String>, prefix: String, parts: MutableList<in String>) {
        parts.add(prefix + sanitize(values))
    }
}
