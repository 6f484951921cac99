package app.room

import kotlin.reflect.KClass
import app.collect.internal.c_2
import com.squareup.wire.WireEnum

public class StageTypeConverter(
  kclass: KClass<StageType>,
  identityValue: StageType?,
) : c_2<StageType>(kclass, identityValue) {
  /**
   * Only 0 to 4 map to a constant, and any other number gives null. A new StageType constant needs
   * its own branch here.
   */
  override fun l(`value`: Int): WireEnum? = when (value) {
    0 -> StageType.STAGE_TYPE_UNSPECIFIED
    1 -> StageType.STAGE_TYPE_ON_STAGE
    2 -> StageType.STAGE_TYPE_APPROVED_STAGE
    3 -> StageType.STAGE_TYPE_REQUESTED_STAGE
    4 -> StageType.STAGE_TYPE_OFF_STAGE
    else -> null
  }
}
