/*
 * Immutable proto3 message pairing two optional RtpCapabilities values, sender and receiver, with
 * any unrecognised wire bytes. Wire conversion goes through ADAPTER; equality and hashing compare
 * the unknown bytes and both nested messages, where a null side counts as 0 in the hash.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class PeerRtpCapabilities(
  public val sender: RtpCapabilities? = null,
  public val receiver: RtpCapabilities? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerRtpCapabilities, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerRtpCapabilities) return false
    if (unknownFields != other.unknownFields) return false
    if (sender != other.sender) return false
    if (receiver != other.receiver) return false
    return true
  }

  /**
   * Computed once and stored in the base class; a result of 0 looks like not yet computed, so such
   * a hash is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + sender.hashCode()
      result = result * 37 + receiver.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Absent sides are omitted, so a message with neither set prints as PeerRtpCapabilities{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (sender != null) result += """sender=$sender"""
    if (receiver != null) result += """receiver_=$receiver"""
    return result.joinToString(prefix = "PeerRtpCapabilities{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerRtpCapabilities> = PeerRtpCapabilitiesAdapter(PeerRtpCapabilities::class)
  }
}
