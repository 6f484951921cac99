/*
 * Turns a kotlinx.serialization JSON tree into plain values: JSON null becomes null, objects
 * become maps, arrays become lists, and each primitive goes to toPrimitiveValue. toJavaValue
 * recurses through nested objects and arrays, so the result mirrors the whole input tree.
 */
package app.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.longOrNull

object JsonConverter {
    @JvmStatic
    fun toJavaValue(jsonElement: JsonElement): Any? {
        return when (jsonElement) {
            is JsonNull -> null
            is JsonPrimitive -> toPrimitiveValue(jsonElement)
            is JsonObject -> {
                // A LinkedHashMap keeps the keys in the order the JSON object lists them.
                val map = LinkedHashMap<String, Any?>()
                for (entry in jsonElement.entries) {
                    map.put(entry.key, toJavaValue(entry.value))
                }
                map
            }

            is JsonArray -> jsonElement.map { toJavaValue(it) }
        }
    }

    // Tries boolean, int, long, double, float and finally an unsigned int, in that order.
    @JvmStatic
    fun toPrimitiveValue(primitive: JsonPrimitive): Comparable<*>? = with(primitive) {
        // A quoted value stays a String even when its text looks like a number or boolean; only
        // unquoted primitives reach the parsing below.
        if (isString) return@with content
        val boolean = booleanOrNull
        if (boolean != null) return@with boolean
        val parsedLong = longOrNull
        // Whole numbers become Int when they fit and Long otherwise: 42 gives Int 42, 3000000000
        // exceeds Int.MAX_VALUE and gives Long, and 1.5 has no long form so it falls through to
        // doubleOrNull.
        val int = if (parsedLong != null && parsedLong >= Int.MIN_VALUE && parsedLong <= Int.MAX_VALUE) parsedLong.toInt() else null
        if (int != null) return@with int
        if (parsedLong != null) return@with parsedLong
        val double = doubleOrNull
        if (double != null) return@with double
        val float = floatOrNull
        if (float != null) return@with float
        val longValue = longOrNull
        if (longValue != null) return@with longValue
        try {
            this.int.toUInt()
        } catch (e: NumberFormatException) {
            null
        }
    }
}
