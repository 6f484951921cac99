/*
 * Holds a shared lenient JSON parser and a null-safe string-to-Int conversion.
 */
package sdp2

import kotlinx.serialization.json.Json

/**
 * Decoding skips JSON keys that the target classes lack.
 */
val JSON = Json { ignoreUnknownKeys = true }

/**
 * Returns null for null or non-integer text, and logs text like "3000000000" that fits a Long but
 * not an Int.
 */
fun String?.toIntOrNull(): Int? {
    if(this == null) {
        return null
    }

    try {
        this.toInt()
    } catch (e: Exception) {
        try {
            this.toLong()
            println("ERROR toInt failed but toLong succeeded for ${this}")
            return null
        } catch (e2: Exception) {
            return null

        }

    }
    return this.toInt()
}
