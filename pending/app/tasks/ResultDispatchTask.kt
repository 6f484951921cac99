/*
 * Looks up the key for requestCode and delivers the result value to that key's callback. If no
 * callback exists yet, the value is stored in registry.f. A request code with no key is dropped.
 */
package app.tasks

class ResultDispatchTask(val registry: g.e_2, val requestCode: Int, val result: h.a_2.a_3<*>) : Runnable {
    override fun run() {
        val value = result.a
        val key = registry.a.get(requestCode) as String?
        if (key != null) {
            val callbackAndContract = registry.e.get(key) as g.e_2.a_2?
            if (callbackAndContract?.a == null) {
                // no callback registered yet: keep the result until one is
                registry.g_4.remove(key)
                registry.f.put(key, value)
            } else {
                val callback = callbackAndContract.a as g.b_2<Any?>
                // The value is delivered only if removing the key from d succeeds, so a second
                // result for the same key is not delivered.
                if (registry.d.remove(key)) {
                    callback.a(value)
                }
            }
        }
    }
}
