/*
 * Encodes and decodes two custom message types on top of MessageCodec. Each one is written as its
 * tag byte followed by a one-element list holding its Boolean, and it is read back by unwrapping
 * that list. Any other type or value falls through to the base class.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import channel.MessageCodec

class CustomMessageCodec : MessageCodec() {
    public override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        if (type == BYTE_TYPE_TOGGLE_MESSAGE) {
            // If the value read is not a list, the result is null. An empty list throws
            // IndexOutOfBoundsException at index 0.
            val list = readValue(buffer) as? List<Any?>
            return if (list != null) ToggleMessage(list[0] as Boolean?) else null
        } else if (type == BYTE_TYPE_IS_ENABLED_MESSAGE) {
            val list = readValue(buffer) as? List<Any?>
            return if (list != null) IsEnabledMessage(list[0] as Boolean?) else null
        } else {
            return super.readValueOfType(type, buffer)
        }
    }

    public override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is ToggleMessage) {
            // write keeps only the low eight bits of the Int, so the tag takes exactly one byte
            // ahead of the list.
            stream.write(BYTE_TYPE_TOGGLE_MESSAGE.toInt())
            writeValue(stream, MessageLists.listOf(value.enable))
        } else if (value is IsEnabledMessage) {
            stream.write(BYTE_TYPE_IS_ENABLED_MESSAGE.toInt())
            writeValue(stream, MessageLists.listOf(value.enabled))
        } else {
            super.writeValue(stream, value)
        }
    }

    companion object {
        private val BYTE_TYPE_TOGGLE_MESSAGE: Byte = -126
        private val BYTE_TYPE_IS_ENABLED_MESSAGE: Byte = -127
    }
}
