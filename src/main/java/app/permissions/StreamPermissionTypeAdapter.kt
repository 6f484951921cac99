/*
 * Maps the proto3 wire numbers 0 to 3 onto the four StreamPermissionType constants for Wire's enum
 * decoding, and hands defaultValue to EnumAdapter.
 */
package app.permissions

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax.PROTO_3
import kotlin.reflect.KClass

public class StreamPermissionTypeAdapter(
    type: KClass<StreamPermissionType>,
    defaultValue: StreamPermissionType
) : EnumAdapter< StreamPermissionType >(type, PROTO_3, defaultValue) {
    /**
     * Any other number, such as 4 or -1, gives null, which EnumAdapter's decode reports as
     * EnumConstantNotFoundException.
     */
    public override fun fromValue(value: Int): StreamPermissionType? {
        return when (value) {
            0 -> StreamPermissionType.STREAM_PERMISSION_TYPE_NONE
            1 -> StreamPermissionType.STREAM_PERMISSION_TYPE_ALLOWED
            2 -> StreamPermissionType.STREAM_PERMISSION_TYPE_NOT_ALLOWED
            3 -> StreamPermissionType.STREAM_PERMISSION_TYPE_CAN_REQUEST
            else -> null
        }
    }

}
