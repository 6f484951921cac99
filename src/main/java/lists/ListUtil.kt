package lists

/** Steps of the generated toString and hashCode methods. */
object ListUtil {
    @JvmStatic
    fun appendAndAdd(prefix: StringBuilder, value: Any?, parts: MutableList<in String>) {
        parts.add(prefix.append(value).toString())
    }

    @JvmStatic
    fun combineInt(value: Int, acc: Int, factor: Int): Int = (acc + value.hashCode()) * factor
}
