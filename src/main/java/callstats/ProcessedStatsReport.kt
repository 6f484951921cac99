/*
 * Pairs required transport statistics with producer and consumer lists that are reassignable and
 * may be null.
 */
package callstats

import callstats.events.TransportStatistics

data class ProcessedStatsReport(
    val transportReport: TransportStatistics,
    var producerReport: List<ProducerStatistics>?,
    var consumerReport: List<ConsumerStatistics>?,
)
