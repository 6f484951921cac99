/*
 * Poll rights to create, view and vote, which PresetMapping copies from the preset's polls block.
 */
package app.permissions2

data class PollPermissions(
    val canCreate: Boolean,
    val canView: Boolean,
    val canVote: Boolean,
)
