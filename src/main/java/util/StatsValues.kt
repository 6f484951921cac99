package util

/**
 * The number under [key] in a WebRTC stats entry as a Double: stats carry Long, Int, Double or
 * BigInteger values, and some numbers as text. Null when the key is missing or not a number.
 */
fun getDouble(values: Map<String, Any?>, key: String): Double? =
    when (val value = values[key]) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }
