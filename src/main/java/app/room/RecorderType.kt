/*
 * Recorder kinds as Wire enum values; PresetMapping picks one by prefixing "RECORDER_TYPE_" to the
 * preset's string.
 */
package app.room

import com.squareup.wire.WireEnum

enum class RecorderType(override val value: Int) : WireEnum {
    RECORDER_TYPE_NONE(0),
    RECORDER_TYPE_RECORDER(1),
    RECORDER_TYPE_LIVESTREAMER(2),
    ;

    companion object {
        @JvmField
        val ADAPTER = RecorderTypeAdapter(RecorderType::class, RECORDER_TYPE_NONE)
    }
}
