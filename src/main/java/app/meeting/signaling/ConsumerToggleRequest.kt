/*
 * Holds a consumer_id string and a paused flag as a proto3 message, and the companion ADAPTER
 * converts it to and from protobuf bytes. Decoding reads tags 1 and 2 into constructor arguments
 * and keeps every other tag as unknownFields. Encoding writes a field only when it differs from
 * its default, and encodedSize applies the same tests, so the computed size and the written bytes
 * agree. equals, hashCode and toString cover both fields plus unknownFields, and hashCode caches
 * its result in the inherited hashCode field.
 */
package app.meeting.signaling

import com.squareup.wire.internal.sanitize
import hashing.HashHelper
import java.io.IOException
import lists.ListUtil
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Each property defaults to the value the encoders skip, so ConsumerToggleRequest() with empty
 * unknownFields gets an encodedSize of 0.
 */
class ConsumerToggleRequest(
    @field:JvmField
    val consumer_id: String = "",
    @field:JvmField
    val paused: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumerToggleRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists and this call always throws, so a changed request has to be made through
     * the constructor.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun hashCode(): Int {
        // A stored hashCode of 0 counts as not computed, so a hash of 0 is recomputed each time.
        var n = hashCode
        if (n != 0) {
            return n
        }
        n = unknownFields.hashCode() * 37
        // paused is added after the last multiply using Boolean.hashCode: 1231 for true, 1237 for
        // false. For the same consumer_id and unknownFields, the two results differ by 6.
        return (HashHelper.mixString(consumer_id, n, 37) + paused.hashCode()).also { hashCode = it }
    }

    override fun toString(): String {
        // Entries are gathered in field order and joined with ", " inside
        // "ConsumerToggleRequest{...}". consumer_id is always listed, even when empty, and passes
        // through sanitize first.
        val arrayList = ArrayList<Any>()
        val n = this.consumer_id
        arrayList.add("consumer_id=" + sanitize(n))
        ListUtil.appendAndAdd(StringBuilder("paused="), this.paused, arrayList)
        return arrayList.joinToString(", ", "ConsumerToggleRequest{", "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ConsumerToggleRequest) {
            return false
        }
        // unknownFields must match too, so a request decoded with extra tags is not equal to one
        // built from the same two fields alone.
        if (unknownFields != other.unknownFields) {
            return false
        }
        if (this.consumer_id != other.consumer_id) {
            return false
        } else if (this.paused != other.paused) {
            return false
        }
        return true
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConsumerToggleRequest> = object : ProtoAdapter<ConsumerToggleRequest>(FieldEncoding.LENGTH_DELIMITED, ConsumerToggleRequest::class, null, Syntax.PROTO_3, null) {
            @Throws(IOException::class)
            override fun decode(protoReader: ProtoReader): ConsumerToggleRequest {
                // The token marks where this message starts and must reach
                // endMessageAndGetUnknownFields after the loop.
                val token = protoReader.beginMessage()
                // The start values equal the values encode skips, so a field that was not written
                // decodes back to the value it had before encoding.
                var consumer_id = ""
                var paused = false
                while (true) {
                    // -1 ends the loop. A repeated tag keeps its last value, and tags other than 1
                    // and 2 go to protoReader.readUnknownField.
                    var nextTag : Int= protoReader.nextTag()
                    if (nextTag == -1) {
                        break
                    }
                    if (nextTag != 1) {
                        if (nextTag != 2) {
                            protoReader.readUnknownField(nextTag)
                        } else {
                            paused = ProtoAdapter.BOOL.decode(protoReader)
                        }
                    } else {
                        consumer_id = ProtoAdapter.STRING.decode(protoReader)
                    }
                }
                // The bytes of the tags passed to readUnknownField come back here and are kept on
                // the new instance, so encode writes them out again.
                val unknownFields = protoReader.endMessageAndGetUnknownFields(token)
                return ConsumerToggleRequest(consumer_id, paused, unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ProtoWriter, value: ConsumerToggleRequest) {
                // Tag 1 holds consumer_id, and the empty string is the proto3 default that is left
                // out.
                if (value.consumer_id !="") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, value.consumer_id)
                }
                // Tag 2 holds paused and is written only when it is true.
                if (value.paused != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, value.paused)
                }
                protoWriter.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(protoWriter: ReverseProtoWriter, value: ConsumerToggleRequest) {
                // Same fields and conditions as encode(ProtoWriter), in reverse order: unknownFields first, then paused, then
                // consumer_id.
                protoWriter.writeBytes(value.unknownFields)
                if (value.paused != false) {
                    ProtoAdapter.BOOL.encodeWithTag(protoWriter, 2, value.paused)
                }
                if (value.consumer_id !="") {
                    ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, value.consumer_id)
                }
            }

            override fun encodedSize(value: ConsumerToggleRequest): Int {
                // Counts only what encode(ProtoWriter) writes, so a default consumer_id or false paused adds nothing
                // beyond unknownFields.size.
                var n: Int = value.unknownFields.size
                if (value.consumer_id !="") {
                    n += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consumer_id)
                }
                if (value.paused != false) {
                    n += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
                }
                return n
            }

            // Returns the same instance unchanged, so redaction hides neither field.
            override fun redact(value: ConsumerToggleRequest): ConsumerToggleRequest = value
        }
    }
}
