package g7

import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

/** Wire's internal helpers under their shortened names. */
object a_2 {
    @JvmStatic
    fun M(value: String): String = sanitize(value)

    @JvmStatic
    fun M(values: List<String>): String = sanitize(values)

    @JvmStatic
    fun <T> I(name: String, list: List<T>): List<T> = immutableCopyOf(name, list)
}
