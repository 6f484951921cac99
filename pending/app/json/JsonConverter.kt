package app.json

import bf.n_2
import wf.JsonArray
import wf.JsonElement
import wf.JsonNull
import wf.JsonObject
import wf.JsonPrimitive
import wf.j_2
import xf.m0_2
import xf.n0_2
import xf.o_2

object JsonConverter {
    @JvmStatic
    fun toJavaValue(jsonElement: JsonElement): Any? {
        return when (jsonElement) {
            is JsonNull -> null
            is JsonPrimitive -> jsonElement.toPrimitiveValue()
            is JsonObject -> {
                // LinkedHashMap keeps the JSON object's key order in the returned map.
                val map = LinkedHashMap<String, Any?>()
                for (entry in jsonElement.entries) {
                    map.put(entry.key, toJavaValue(entry.value))
                }
                map
            }

            is JsonArray -> jsonElement.map { toJavaValue(it) }
        }
    }

    // Tries boolean, int, double, float, long and finally an unsigned int, in that order.
    @JvmStatic
    fun JsonPrimitive.toPrimitiveValue(): Comparable<*>? {
        // Quoted primitives stay strings, so "true" or "1" is never turned into a boolean or a
        // number.
        if (isString) return content
        val boolean = n0_2.b(content)
        if (boolean != null) return boolean
        val parsedLong = try {
            m0_2(content).i()
        } catch (e: o_2) {
            null
        }
        // Only values inside Int range come back as Int here; 3000000000 is above 2147483647, so
        // it falls through to the later checks.
        val int = if (parsedLong != null && parsedLong >= Int.MIN_VALUE && parsedLong <= Int.MAX_VALUE) parsedLong.toInt() else null
        if (int != null) return int
        val double = n_2.S(content)
        if (double != null) return double.toDouble()
        val float = try {
            if (bf.i.a.b(content)) content.toFloat() else null
        } catch (e: NumberFormatException) {
            null
        }
        if (float != null) return float
        val longValue = try {
            m0_2(content).i()
        } catch (e: o_2) {
            null
        }
        if (longValue != null) return longValue
        // The result is null when none of the conversions applies.
        return try {
            j_2.f(this).toUInt()
        } catch (e: NumberFormatException) {
            null
        }
    }
}
