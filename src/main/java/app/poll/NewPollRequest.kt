/*
 * Carries a request to create a poll as an immutable proto3 message, with a companion ADAPTER for
 * the wire format. It holds the question text, the answer options, two flags and two optional
 * creator fields. The question and flags are never written while at their defaults (an empty
 * question, false flags), and they read back as those defaults. The two nullable creator fields
 * are written whenever they are non-null, even when empty, so null and empty stay distinct.
 * Options form a repeated string field with one tag 2 entry per element, and unrecognised tags are
 * kept as raw bytes and written back unchanged.
 */
package app.poll

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class NewPollRequest(
    val question: String = "",
    options: List<String> = emptyList(),
    val anonymous: Boolean = false,
    val hideVotes: Boolean = false,
    val createdBy: String? = null,
    val createdByUserId: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<NewPollRequest, Nothing>(ADAPTER, unknownFields) {
    val options: List<String> = immutableCopyOf("options", options)

    /**
     * This always throws, so copies must be made through the constructor with named arguments.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is NewPollRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (question != other.question) return false
        if (options != other.options) return false
        if (anonymous != other.anonymous) return false
        if (hideVotes != other.hideVotes) return false
        if (createdBy != other.createdBy) return false
        if (createdByUserId != other.createdByUserId) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited field with 0 meaning not yet computed, so a hash
        // that computes to 0 is recomputed on every call. A null creator field contributes 0 at
        // its step.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + question.hashCode()
            result = result * 37 + options.hashCode()
            result = result * 37 + anonymous.hashCode()
            result = result * 37 + hideVotes.hashCode()
            result = result * 37 + (createdBy?.hashCode() ?: 0)
            result = result * 37 + (createdByUserId?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The question, anonymous and hide_votes fields always print, even at their defaults.
        // Options and the creator fields print only when they are non-empty or non-null. User text
        // passes through sanitize so its characters can't be confused with the separators.
        result += """question=${sanitize(question)}"""
        if (options.isNotEmpty()) result += """options=${sanitize(options)}"""
        result += """anonymous=$anonymous"""
        result += """hide_votes=$hideVotes"""
        if (createdBy != null) result += """created_by=${sanitize(createdBy)}"""
        if (createdByUserId != null) result += """created_by_user_id=${sanitize(createdByUserId)}"""
        return result.joinToString(prefix = "NewPollRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<NewPollRequest> = object : ProtoAdapter<NewPollRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            NewPollRequest::class,
            null,
            PROTO_3,
            null
        ) {
            // Each term mirrors one write in encode. The question and flags add nothing at their
            // defaults, a null creator field sizes to 0, and options add one tagged entry per
            // element.
            override fun encodedSize(value: NewPollRequest): Int = 0 +
                    (if (value.question != "") STRING.encodedSizeWithTag(1, value.question) else 0) +
                    STRING.asRepeated().encodedSizeWithTag(2, value.options) +
                    (if (value.anonymous != false) BOOL.encodedSizeWithTag(3, value.anonymous) else 0) +
                    (if (value.hideVotes != false) BOOL.encodedSizeWithTag(4, value.hideVotes) else 0) +
                    STRING.encodedSizeWithTag(5, value.createdBy) +
                    STRING.encodedSizeWithTag(6, value.createdByUserId) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: NewPollRequest) {
                // Fields are written in ascending tag order, with the unknown bytes last.
                if (value.question != "") STRING.encodeWithTag(writer, 1, value.question)
                STRING.asRepeated().encodeWithTag(writer, 2, value.options)
                if (value.anonymous != false) BOOL.encodeWithTag(writer, 3, value.anonymous)
                if (value.hideVotes != false) BOOL.encodeWithTag(writer, 4, value.hideVotes)
                // A null value writes nothing, while a non-null value is written with its tag,
                // even if it is an empty string.
                STRING.encodeWithTag(writer, 5, value.createdBy)
                STRING.encodeWithTag(writer, 6, value.createdByUserId)
                writer.writeBytes(value.unknownFields)
            }

            // The order is the exact reverse of the forward encode because the reverse writer
            // prepends, so both encoders produce the same bytes.
            override fun encode(writer: ReverseProtoWriter, value: NewPollRequest) {
                writer.writeBytes(value.unknownFields)
                STRING.encodeWithTag(writer, 6, value.createdByUserId)
                STRING.encodeWithTag(writer, 5, value.createdBy)
                if (value.hideVotes != false) BOOL.encodeWithTag(writer, 4, value.hideVotes)
                if (value.anonymous != false) BOOL.encodeWithTag(writer, 3, value.anonymous)
                STRING.asRepeated().encodeWithTag(writer, 2, value.options)
                if (value.question != "") STRING.encodeWithTag(writer, 1, value.question)
            }

            override fun decode(reader: ProtoReader): NewPollRequest {
                // The locals start at the proto3 defaults, so absent fields decode to the same
                // values the encoder skipped.
                var question: String = ""
                val options: MutableList<String> = mutableListOf()
                var anonymous: Boolean = false
                var hideVotes: Boolean = false
                var createdBy: String? = null
                var createdByUserId: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated singular tag overwrites the earlier value: if tag 1 arrives
                        // as "a" and then "b", question ends up "b".
                        1 -> question = STRING.decode(reader)
                        // Options accumulate in arrival order. Strings are not packed, so each
                        // element arrives as its own tag 2 entry.
                        2 -> options.add(STRING.decode(reader))
                        3 -> anonymous = BOOL.decode(reader)
                        4 -> hideVotes = BOOL.decode(reader)
                        5 -> createdBy = STRING.decode(reader)
                        6 -> createdByUserId = STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return NewPollRequest(
                    question = question,
                    options = options,
                    anonymous = anonymous,
                    hideVotes = hideVotes,
                    createdBy = createdBy,
                    createdByUserId = createdByUserId,
                    unknownFields = unknownFields
                )
            }

            // Every field is carried over unchanged, and only the unknown bytes are cleared.
            override fun redact(value: NewPollRequest): NewPollRequest = NewPollRequest(
                question = value.question,
                options = value.options,
                anonymous = value.anonymous,
                hideVotes = value.hideVotes,
                createdBy = value.createdBy,
                createdByUserId = value.createdByUserId,
                unknownFields = ByteString.EMPTY
            )
        }

    }
}
