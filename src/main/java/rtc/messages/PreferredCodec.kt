/*
 * Immutable proto3 message holding optional audio and video codec strings with any unrecognised
 * wire bytes; null marks an absent field, distinct from an empty string. ADAPTER does the wire
 * conversion, and the methods here compare, hash and print both strings together with the unknown
 * bytes.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PreferredCodec(
  public val audio: String? = null,
  public val video: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PreferredCodec, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PreferredCodec) return false
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    return true
  }

  /**
   * Stored in the base class after the first call unless the result is 0, in which case it is
   * recomputed; a null string contributes 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (audio != null) result += """audio=${sanitize(audio)}"""
    if (video != null) result += """video=${sanitize(video)}"""
    return result.joinToString(prefix = "PreferredCodec{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PreferredCodec> = PreferredCodecAdapter(PreferredCodec::class)
  }
}
