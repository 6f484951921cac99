package app.ixtarix

/**
 * Represents the payload of a message received from a [WebSocket]
 *
 * Wraps each frame passed to [IxtarixListener.onConnected]
 *
 * */
sealed class Message {
  /**
   * Represents a [TextMessage]
   *
   * @property text The text contained in the received frame
   * */
  data class TextMessage(val text: String) : Message() {
    override fun toString(): String = "Text(message=$text)"
  }
  
  /**
   * Represents a [BinaryMessage]
   *
   * @property bytes The bytes contained in the received frame
   * */
  class BinaryMessage(val bytes: ByteArray) : Message() {
    /**
     * contentToString prints the element values, e.g. [1, 2], rather than the array's identity.
     */
    override fun toString(): String = "Binary(message=${bytes.contentToString()})"
    /**
     * ByteArray equality is by identity, so equals and hashCode use the array contents instead;
     * two messages with the same bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      
      other as BinaryMessage
      
      return bytes.contentEquals(other.bytes)
    }
    
    override fun hashCode(): Int {
      return bytes.contentHashCode()
    }
  }
}
