/*
 * A participant's stage states as Wire enum values; each number is the wire value, and ADAPTER is
 * built with UNSPECIFIED (0).
 */
package app.room

import com.squareup.wire.WireEnum

enum class StageType(override val value: Int) : WireEnum {
    STAGE_TYPE_UNSPECIFIED(0),
    STAGE_TYPE_ON_STAGE(1),
    STAGE_TYPE_APPROVED_STAGE(2),
    STAGE_TYPE_REQUESTED_STAGE(3),
    STAGE_TYPE_OFF_STAGE(4),
    ;

    companion object {
        @JvmField
        val ADAPTER = StageTypeConverter(StageType::class, STAGE_TYPE_UNSPECIFIED)
    }
}
