/*
 * One-argument function object that ignores its list argument and always returns null.
 */
package app.serializers

import kotlin.jvm.internal.Lambda
import rf.e_2
import te.l_2

class SerializerListFunction protected constructor() : Lambda<e_2<*>?>(1), l_2<List<e_2<*>>, e_2<*>?> {
    override fun invoke(typeArgumentsSerializers: List<e_2<*>>): e_2<*>? = null
}
