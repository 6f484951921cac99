/*
 * Maps wire integers to Role constants: 0 gives PUBLISHER, 1 gives SUBSCRIBER and any other number
 * gives null.
 */
package rtc.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class RoleAdapter(kclass: KClass<Role>, identity: Role) : EnumAdapter<Role>(
    kclass,
    Syntax.PROTO_3,
    identity,
) {
    override fun fromValue(value: Int): Role? = when (value) {
        0 -> Role.PUBLISHER
        1 -> Role.SUBSCRIBER
        else -> null
    }
}
