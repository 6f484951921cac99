package app.room

import app.collect.internal.c_2
import com.squareup.wire.WireEnum

public enum class Capabilities(
  override val `value`: Int,
) : WireEnum {
  CAPABILITIES_HIVE(0),
  CAPABILITIES_CHAT(1),
  CAPABILITIES_PING(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: c_2<Capabilities> = object : c_2<Capabilities>(Capabilities::class, CAPABILITIES_HIVE) {
      public override fun l(`value`: Int): Capabilities? = Capabilities.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Capabilities? = when (value) {
      0 -> CAPABILITIES_HIVE
      1 -> CAPABILITIES_CHAT
      2 -> CAPABILITIES_PING
      else -> null
    }
  }
}
