/*
 * Describes RTP capabilities as two lists, codecs and header extensions, in an immutable proto3
 * message. Its wire encoding lives in RtpCapabilityAdapter, reached through the companion ADAPTER.
 * Both lists and any unknown-field bytes take part in equality, in hashing and in the adapter's
 * round trip.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

/**
 * The adapter builds instances with positional arguments, so reordering these parameters would
 * change which list lands where.
 */
class RtpCapability(
    codecs: List<Codec> = emptyList(),
    header_extensions: List<HeaderExtension> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<RtpCapability, Nothing>(ADAPTER, unknownFields) {
    val codecs: List<Codec> = immutableCopyOf("codecs", codecs)

    val headerExtensions: List<HeaderExtension> =
        immutableCopyOf("header_extensions", header_extensions)

    /**
     * This always throws, because there is no builder.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is RtpCapability)
            return false
        if (unknownFields != other.unknownFields)
            return false
        if (codecs != other.codecs)
            return false
        if (headerExtensions != other.headerExtensions)
            return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached after the first computation. An empty instance hashes to (1 * 37 + 1)
        // * 37 + 1 = 1407.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + codecs.hashCode()
            result = result * 37 + headerExtensions.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty lists are left out of the text.
        if (codecs.isNotEmpty())
            result += """codecs=$codecs"""
        if (headerExtensions.isNotEmpty())
            result += """header_extensions=$headerExtensions"""
        return result.joinToString(prefix = "RtpCapability{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * The adapter is built when the companion initialises. It is passed to the superclass
         * constructor, so every instance relies on it.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<RtpCapability> = RtpCapabilityAdapter(RtpCapability::class)
    }
}
