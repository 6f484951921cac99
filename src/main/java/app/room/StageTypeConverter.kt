/*
 * Maps the wire numbers 0 to 4 to StageType constants for an EnumAdapter using proto3 syntax;
 * fromValue returns null for any other number.
 */
package app.room

import kotlin.reflect.KClass
import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax

public class StageTypeConverter(
  kclass: KClass<StageType>,
  identityValue: StageType?,
) : EnumAdapter<StageType>(kclass, Syntax.PROTO_3, identityValue) {
  override fun fromValue(`value`: Int): StageType? = when (value) {
    0 -> StageType.STAGE_TYPE_UNSPECIFIED
    1 -> StageType.STAGE_TYPE_ON_STAGE
    2 -> StageType.STAGE_TYPE_APPROVED_STAGE
    3 -> StageType.STAGE_TYPE_REQUESTED_STAGE
    4 -> StageType.STAGE_TYPE_OFF_STAGE
    else -> null
  }
}
