/*
 * Whether the local participant may livestream; PresetMapping fills it from the preset's
 * canLivestream flag.
 */
package app.permissions2

data class LiveStreamPermissions(
    val canLivestream: Boolean,
)
