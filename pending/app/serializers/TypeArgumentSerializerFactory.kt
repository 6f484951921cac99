package app.serializers

import rf.e_2

/**
 * Creates a serializer from the serializers of a type's arguments.
 */
abstract class TypeArgumentSerializerFactory {
    /**
     * Entries in the list may be null, and the result may be null too.
     */
    abstract fun createSerializer(typeArgumentsSerializers: List<e_2<*>?>): e_2<*>?

    /**
     * Factory that always returns `null`
     */
    class NullSerializerFactory : TypeArgumentSerializerFactory() {
        override fun createSerializer(typeArgumentsSerializers: List<e_2<*>?>): e_2<*>? {
            return null
        }

        // All instances compare equal, since the class holds no state.
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is NullSerializerFactory -> true
                else -> false
            }
        }

        override fun hashCode(): Int {
            return NullSerializerFactory::class.hashCode()
        }
    }

    /**
     * Factory that always throws [NullPointerException].
     */
    class ThrowingSerializerFactory : TypeArgumentSerializerFactory() {
        /**
         * Never returns: every call throws, whatever the list holds.
         */
        override fun createSerializer(typeArgumentsSerializers: List<e_2<*>?>): e_2<*> {
            throw NullPointerException()
        }
    }
}
