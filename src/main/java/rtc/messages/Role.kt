/*
 * Wire enum of the two roles, sent as 0 and 1, with its adapter.
 */
package rtc.messages

import com.squareup.wire.WireEnum

enum class Role(override val value: Int) : WireEnum {
    PUBLISHER(0),
    SUBSCRIBER(1),
    ;

    companion object {
        @JvmField
        val ADAPTER = RoleAdapter(Role::class, PUBLISHER)
    }
}
