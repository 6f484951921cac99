/*
 * Holds a poll vote's id and name, with value-based equality from the data class.
 */
package app.feature

data class DytePollVote(
    val id : String,
    val name : String
)
