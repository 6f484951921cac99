/*
 * Immutable proto3 message holding an optional direction string and a uri that defaults to empty,
 * plus any unrecognised wire bytes in unknownFields. ADAPTER handles the wire conversion, while
 * equality, hashing and text form here combine the two fields with the unknown bytes.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.internal.sanitize
import okio.ByteString

class HeaderExtension(
  public val direction: String? = null,
  public val uri: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HeaderExtension, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HeaderExtension) return false
    if (unknownFields != other.unknownFields) return false
    if (direction != other.direction) return false
    if (uri != other.uri) return false
    return true
  }

  /**
   * The hash is stored in the base class after the first call, with 0 meaning not yet computed, so
   * a message whose hash really is 0 recomputes it on each call; a null direction contributes 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + direction.hashCode()
      result = result * 37 + uri.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (direction != null) result += """direction=${sanitize(direction)}"""
    result += """uri=${sanitize(uri)}"""
    return result.joinToString(prefix = "HeaderExtension{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HeaderExtension> = HeaderExtensionAdapter(HeaderExtension::class)
  }
}
