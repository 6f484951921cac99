package app.provider

import android.content.Context
import rtc.encoding.h1_2

/**
 * Every get() fetches each value afresh through its ee.a_2 provider, so v5.i always receives
 * current values.
 */
class StoreProvider : w5.b_2<Any> {
  val contextProvider: Any?
  val configProvider: Any?
  val cacheProvider: Any?

  constructor(contextProvider: w5.c_2) {
    this.contextProvider = contextProvider
    // Config and cache come from fixed static values; only the context provider is passed in.
    configProvider = d6.b_2.a_2.a
    cacheProvider = d6.c_2.a_2.a
  }

  // Second shape of this class: holds the values as given, get() is not used with it.
  constructor(source: h1_2?, entries: List<*>?, sendEncodings: List<*>) {
    contextProvider = source
    configProvider = entries
    cacheProvider = sendEncodings
  }

  override fun get(): Any {
    val context = (contextProvider as ee.a_2<*>).get() as Context
    val config = (configProvider as ee.a_2<*>).get() as d6.a_2
    val cache = (cacheProvider as ee.a_2<*>).get() as d6.a_2
    return v5.i(context, config, cache)
  }
}
