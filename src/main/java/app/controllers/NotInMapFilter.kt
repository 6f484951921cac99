/*
 * Passes ids missing from the map's keys; the Boolean values are never read.
 */
package app.controllers

class NotInMapFilter(private val seenIds: Map<String, Boolean>) : (String) -> Boolean {
    override fun invoke(id: String): Boolean = id !in seenIds
}
