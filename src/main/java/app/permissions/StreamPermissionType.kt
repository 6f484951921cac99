/*
 * Stream permission states as Wire enum values, each carrying its number on the wire; ADAPTER is
 * built with NONE (0).
 */
package app.permissions

import com.squareup.wire.WireEnum

enum class StreamPermissionType(override val value: Int) : WireEnum {
    STREAM_PERMISSION_TYPE_NONE(0),
    STREAM_PERMISSION_TYPE_ALLOWED(1),
    STREAM_PERMISSION_TYPE_NOT_ALLOWED(2),
    STREAM_PERMISSION_TYPE_CAN_REQUEST(3),
    ;

    companion object {
        @JvmField
        val ADAPTER = StreamPermissionTypeAdapter(StreamPermissionType::class, STREAM_PERMISSION_TYPE_NONE)
    }
}
