/*
 * Immutable proto3 message wrapping a map from String keys to ConsumerState values, plus
 * unrecognised wire bytes. The constructor takes a copy that keeps insertion order and fails with
 * IllegalArgumentException on a null key or value, so equality, hashing, printing and ADAPTER work
 * only with non-null entries.
 */
package rtc.messages

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import java.util.Collections
import okio.ByteString

class ProducerIdToConsumerMap(
  map: Map<String, ConsumerState> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerIdToConsumerMap, Nothing>(ADAPTER, unknownFields) {
  // Unmodifiable copy that rejects null keys and values.
  public val map: Map<String, ConsumerState> = if (map.isEmpty()) {
    // An empty input becomes the shared empty map without copying or checking.
    emptyMap()
  } else {
    val copy = LinkedHashMap(map)
    // The casts widen the element type so that nulls passed in from Java can be detected despite
    // the non-null Kotlin type.
    require(!(copy.keys as Collection<String?>).contains(null)) { "map.containsKey(null)" }
    require(!(copy.values as Collection<ConsumerState?>).contains(null)) {
      "map.containsValue(null)"
    }
    Collections.unmodifiableMap(copy)
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerIdToConsumerMap) return false
    if (unknownFields != other.unknownFields) return false
    if (!map.equals(other.map)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + map.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (map.isNotEmpty()) result += """map=$map"""
    return result.joinToString(prefix = "ProducerIdToConsumerMap{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ProducerIdToConsumerMap> = ProducerIdToConsumerMapAdapter(ProducerIdToConsumerMap::class)
  }
}
