/*
 * Turns any map entry into key/value text, so key a with value 1 becomes a/1.
 */
package rtc.encoding

object MapEntryFormatter : Function1<Map.Entry<*, *>, String> {
    override fun invoke(entry: Map.Entry<*, *>): String {
        return "${entry.key}/${entry.value}"
    }
}
