package rtc.messages

import com.squareup.wire.ProtoAdapter

/**
 * Builds the adapter for the producer id to consumer map; used as a lazy initializer.
 */
internal class ProducerMapAdapterFactory : () -> ProtoAdapter<Map<String, ConsumerState>> {
  /**
   * Each call builds a new adapter. The lazy delegate in ProducerIdToConsumerMapAdapter calls this
   * once per adapter.
   */
  override fun invoke(): ProtoAdapter<Map<String, ConsumerState>> =
      ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ConsumerState.ADAPTER)

  companion object {
    // One shared instance, passed as the lazy initializer.
    @JvmField
    val instance: ProducerMapAdapterFactory = ProducerMapAdapterFactory()
  }
}
