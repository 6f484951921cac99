/*
 * Defines the payload types an event can carry as one sealed, serializable hierarchy for
 * kotlinx.serialization. Each subtype holds one kind of data, such as participant role, call join
 * metadata, network test results or ping statistics.
 */
package callstats.events

import callstats.ConsumerStatistics
import callstats.NetworkInformation
import callstats.NetworkQualityInformation
import callstats.ProducerStatistics
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the interface is sealed, the serializer knows every subtype at compile time. Each
 * subtype's SerialName string is written as its type discriminator, so changing one changes the
 * encoded form.
 */
@Serializable
@SerialName("io.evbenor.callstats.events.EventData")
sealed interface EventData {
  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.ParticipantRoleData")
  data class ParticipantRoleData(val participantRole: String) : EventData

  /**
   * A singleton with no fields encodes as its discriminator alone.
   */
  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.EmptyData")
  object EmptyData: EventData

  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.CallJoinData")
  data class CallJoinData(val peerMetaData: PeerMetaData) : EventData

  /**
   * The Contextual values need a serializer registered in the SerializersModule at runtime, or
   * encoding fails.
   */
  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.Object")
  data class Object(val data: Map<String, @Contextual Any>) : EventData

  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.PreCallTestData")
  data class PreCallTestData(val connectionInfo: NetworkInformation?,
                             ) : EventData

  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.NetworkQualityTestData")
  data class NetworkQualityTestData(val regionData: List<RegionalNetworkQualityTestData>): EventData

  /**
   * This type is also the element type of NetworkQualityTestData's list.
   */
  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.RegionalNetworkQualityTestData")
  data class RegionalNetworkQualityTestData(val networkResults: NetworkQualityInformation): EventData

  /**
   * All four fields are nullable with no defaults, so every caller passes each one, using null
   * where that statistic is absent.
   */
  @Serializable
  @SerialName("io.evbenor.callstats.events.EventData.PingStatsData")
  data class PingStatsData(
    val producingTransportStats: TransportStatistics?,
    val consumingTransportStats: TransportStatistics?,
    val producerStats: List<ProducerStatistics>?,
    val consumerStats: List<ConsumerStatistics>?,
    ) : EventData
}
