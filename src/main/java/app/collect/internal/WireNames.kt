package app.collect.internal

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import java.time.Instant
import kotlin.reflect.KClass
import okio.ByteString


/** Wire's ProtoReader under its shortened member names. */
class i0_2(@JvmField val reader: ProtoReader) {
    fun d(): Long = reader.beginMessage()
    fun g(): Int = reader.nextTag()
    fun j(tag: Int) = reader.readUnknownField(tag)
    fun e(token: Long): ByteString = reader.endMessageAndGetUnknownFields(token)

    /** [encoding] is the FieldEncoding's ordinal plus one. */
    fun a(tag: Int, encoding: Int, value: Any?) =
        reader.addUnknownField(tag, FieldEncoding.entries[encoding - 1], value)
}

/** Wire's ProtoWriter under its shortened member names. */
class j0_2(@JvmField val writer: ProtoWriter) {
    fun a(bytes: ByteString) = writer.writeBytes(bytes)
}

/** Wire's ReverseProtoWriter under its shortened member names. */
class l0_2(@JvmField val writer: ReverseProtoWriter) {
    fun d(bytes: ByteString) = writer.writeBytes(bytes)
}

/**
 * Wire's ProtoAdapter with shortened members: [b] decodes, [d] and [e] encode forwards and
 * backwards, [i] sizes. [encoding] and [syntax] are the enums' ordinals plus one.
 */
abstract class m_2<E>(private val encoding: Int, type: KClass<*>?, syntax: Int, identity: E?) :
    ProtoAdapter<E>(FieldEncoding.entries[encoding - 1], type, null, Syntax.entries[syntax - 1], identity) {

    abstract fun b(reader: i0_2): E
    abstract fun d(writer: j0_2, value: E)
    abstract fun e(writer: l0_2, value: E)
    abstract fun i(value: E): Int

    override fun decode(reader: ProtoReader): E = b(i0_2(reader))
    override fun encode(writer: ProtoWriter, value: E) = d(j0_2(writer), value)
    override fun encode(writer: ReverseProtoWriter, value: E) = e(l0_2(writer), value)
    override fun encodedSize(value: E): Int = i(value)
    override fun redact(value: E): E = value

    fun g(writer: j0_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)
    fun h(writer: l0_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)
    fun j(tag: Int, value: E?): Int = encodedSizeWithTag(tag, value)
    fun a(): m_2<List<E>> = Delegate(asRepeated(), encoding)

    /** One of Wire's own adapters under this shape. */
    private class Delegate<E>(private val real: ProtoAdapter<E>, encoding: Int) :
        m_2<E>(encoding, real.type, real.syntax.ordinal + 1, real.identity) {
        override fun b(reader: i0_2): E = real.decode(reader.reader)
        override fun d(writer: j0_2, value: E) = real.encode(writer.writer, value)
        override fun e(writer: l0_2, value: E) = real.encode(writer.writer, value)
        override fun i(value: E): Int = real.encodedSize(value)
        override fun encodeWithTag(writer: ProtoWriter, tag: Int, value: E?) = real.encodeWithTag(writer, tag, value)
        override fun encodeWithTag(writer: ReverseProtoWriter, tag: Int, value: E?) = real.encodeWithTag(writer, tag, value)
        override fun encodedSizeWithTag(tag: Int, value: E?): Int = real.encodedSizeWithTag(tag, value)
    }

    companion object {
        private const val VARINT = 1
        private const val FIXED32 = 4
        private const val LENGTH_DELIMITED = 3

        @JvmField val f: m_2<Boolean> = Delegate(BOOL, VARINT)
        @JvmField val g: m_2<Int> = Delegate(INT32, VARINT)
        @JvmField val k_2: m_2<Long> = Delegate(INT64, VARINT)
        @JvmField val m: m_2<Float> = Delegate(FLOAT, FIXED32)
        @JvmField val o: m_2<ByteString> = Delegate(BYTES, LENGTH_DELIMITED)
        @JvmField val p: m_2<String> = Delegate(STRING, LENGTH_DELIMITED)
        @JvmField val u: m_2<Instant> = Delegate(INSTANT, LENGTH_DELIMITED)
    }
}

/** Wire's Message: [b] is its unknown fields and [c] its cached hash code. */
abstract class j_2<M : Message<M, B>, B : com.squareup.wire.Message.Builder<M, B>>(adapter: ProtoAdapter<M>, unknownFields: ByteString) :
    Message<M, B>(adapter, unknownFields) {
    protected var c: Int
        get() = hashCode
        set(value) {
            hashCode = value
        }

    fun b(): ByteString = unknownFields

    override fun newBuilder(): B = throw UnsupportedOperationException("Builders are not generated for this message")
}

/** Wire's EnumAdapter (proto3) with fromValue as [l], and the shortened members of [m_2]. */
abstract class c_2<E : WireEnum>(type: KClass<E>, identity: E?) : EnumAdapter<E>(type, Syntax.PROTO_3, identity) {
    abstract fun l(value: Int): WireEnum?

    fun b(reader: i0_2): E = decode(reader.reader)
    fun g(writer: j0_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)
    fun h(writer: l0_2, tag: Int, value: E?) = encodeWithTag(writer.writer, tag, value)
    fun j(tag: Int, value: E?): Int = encodedSizeWithTag(tag, value)

    @Suppress("UNCHECKED_CAST")
    override fun fromValue(value: Int): E? = l(value) as E?
}

/** Wire's EnumAdapter (proto3) for enums that implement [ValueSource] beside WireEnum. */
abstract class ValueSourceEntries<E>(type: KClass<E>, identity: E?) : c_2<E>(type, identity) where E : WireEnum, E : ValueSource {
    abstract fun getTypeByIndex(index: Int): ValueSource?

    override fun l(value: Int): WireEnum? = getTypeByIndex(value) as WireEnum?
}
