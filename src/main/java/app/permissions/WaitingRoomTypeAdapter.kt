/*
 * Maps the proto3 wire numbers 0 to 3 onto the four WaitingRoomType constants for Wire's enum
 * decoding, and passes defaultValue through to EnumAdapter.
 */
package app.permissions

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax.PROTO_3
import kotlin.reflect.KClass

public class WaitingRoomTypeAdapter(
    type: KClass<WaitingRoomType>,
    defaultValue: WaitingRoomType
) : EnumAdapter< WaitingRoomType >(type, PROTO_3, defaultValue) {
    /**
     * Numbers outside 0 to 3 give null, which EnumAdapter reports as an unknown enum constant.
     */
    public override fun fromValue(value: Int): WaitingRoomType? {
        return when (value) {
            0 -> WaitingRoomType.WAITING_ROOM_TYPE_NONE
            1 -> WaitingRoomType.WAITING_ROOM_TYPE_SKIP
            2 -> WaitingRoomType.WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY
            3 -> WaitingRoomType.WAITING_ROOM_TYPE_SKIP_ON_ACCEPT
            else -> null
        }
    }

}
