package strings

import util.sanitize

/** A step of the generated toString methods: adds "name=value" with the value sanitized. */
object ToStringHelper {
    @JvmStatic
    fun addField(value: String, prefix: String, parts: MutableList<in String>) {
        parts.add(prefix + sanitize(value))
    }
}
