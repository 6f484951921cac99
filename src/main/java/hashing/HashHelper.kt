package hashing

/** Steps of the generated hashCode methods: add a field's hash, then multiply. */
object HashHelper {
    @JvmStatic
    fun mixString(value: String, acc: Int, factor: Int): Int = (acc + value.hashCode()) * factor

    @JvmStatic
    fun mixBoolean(value: Boolean, acc: Int, factor: Int): Int = (acc + value.hashCode()) * factor

    @JvmStatic
    fun combineBoolean(value: Boolean, acc: Int, factor: Int): Int = mixBoolean(value, acc, factor)
}
