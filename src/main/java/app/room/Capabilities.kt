/*
 * Lists the capability values a room message can carry and maps each to its protobuf number 0, 1
 * or 2. ADAPTER reads and writes them, with CAPABILITIES_HIVE, number 0, as the proto3 default.
 */
package app.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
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
    public val ADAPTER: EnumAdapter<Capabilities> = object : EnumAdapter<Capabilities>(Capabilities::class, Syntax.PROTO_3, CAPABILITIES_HIVE) {
      public override fun fromValue(`value`: Int): Capabilities? = Capabilities.fromValue(value)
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
