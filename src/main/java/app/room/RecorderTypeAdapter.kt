/*
 * Maps the proto3 enum numbers 0, 1 and 2 to RecorderType constants for Wire's EnumAdapter and
 * returns null for any other number.
 */
package app.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class RecorderTypeAdapter(type: KClass<RecorderType>, identity: RecorderType) :
    EnumAdapter<RecorderType>(type, Syntax.PROTO_3, identity) {
    public override fun fromValue(value: Int): RecorderType? = when (value) {
        0 -> RecorderType.RECORDER_TYPE_NONE
        1 -> RecorderType.RECORDER_TYPE_RECORDER
        2 -> RecorderType.RECORDER_TYPE_LIVESTREAMER
        else -> null
    }
}
