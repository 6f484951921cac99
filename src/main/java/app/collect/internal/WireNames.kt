/*
 * Decodes proto3 Wire enums through the subclass's own lookup: fromValue passes the wire integer
 * to getTypeByIndex and casts the result to the enum type.
 */
package app.collect.internal

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.reflect.KClass


/** Wire's EnumAdapter (proto3) for enums that implement [ValueSource] beside WireEnum. */
abstract class ValueSourceEntries<E>(type: KClass<E>, identity: E?) : EnumAdapter<E>(type, Syntax.PROTO_3, identity) where E : WireEnum, E : ValueSource {
    /**
     * Gives the constant for a wire value, or null; fromValue's unchecked cast expects it to be a
     * constant of E.
     */
    abstract fun getTypeByIndex(index: Int): ValueSource?

    @Suppress("UNCHECKED_CAST")
    override fun fromValue(value: Int): E? = getTypeByIndex(value) as E?
}
