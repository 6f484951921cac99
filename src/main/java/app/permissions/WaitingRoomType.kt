/*
 * Waiting-room behaviours as Wire enum values; value is each entry's number on the wire, and
 * ADAPTER is built with NONE (0).
 */
package app.permissions

import com.squareup.wire.WireEnum

enum class WaitingRoomType(override val value: Int) : WireEnum {
    WAITING_ROOM_TYPE_NONE(0),
    WAITING_ROOM_TYPE_SKIP(1),
    WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY(2),
    WAITING_ROOM_TYPE_SKIP_ON_ACCEPT(3),
    ;

    companion object {
        @JvmField
        val ADAPTER = WaitingRoomTypeAdapter(WaitingRoomType::class, WAITING_ROOM_TYPE_NONE)
    }
}
