package hive

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json
import webrtc.DataChannel
import webrtc.IceCandidate

internal class DataChannelEventSink(private val transport: HiveTransport) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as HiveEvent
        handleEvent(event)
    }

    private suspend fun handleEvent(event: HiveEvent) {
        val eventName = event.name
        val eventPayload = event.payload

        when (eventName) {
            "@connectionstatechange" -> {
                val connectionState = eventPayload as HiveConnectionState

                if (connectionState != transport.connectionState) {
                    val connectionStateStr = connectionState.name
                    val message =
                        "DyteMediaClient: Hive: ${transport.id} Transport: Connection state changed to $connectionStateStr"
                    transport.logger.info(message)
                    transport.connectionState = connectionState

                    when (connectionState) {
                        HiveConnectionState.CONNECTED -> {
                            transport.connected = true
                            transport.events.emit(HiveEvent("connected", null))
                        }
                        HiveConnectionState.FAILED -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("close", null))
                        }
                        HiveConnectionState.DISCONNECTED -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("disconnected", null))
                        }
                        HiveConnectionState.CLOSED -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("close", null))
                        }
                        else -> {}
                    }
                    if (transport.closed) {

                    } else {
                        transport.events.emit(
                            HiveEvent(
                                "connectionstatechange",
                                connectionState
                            )
                        )
                    }
                }
            }

            "@icecandidate" -> {
                if (transport.closed) {

                } else {
                    transport.events.emit(HiveEvent("icecandidate", eventPayload as IceCandidate))
                }
            }

            "datachannel" -> {
                val payload =
                    eventPayload as Map<String, Any>
                val channel =
                    payload["channel"] as DataChannel
                if (!transport.dataChannels.containsKey(channel.label())) {
                    transport.dataChannels[channel.label()] = channel
                }
                val message =
                    payload["message"] as String
                val debugTag = "DyteMediaClient: HiveTransport: DataChannel message received -"
                transport.logger.info("$debugTag $message on ${channel.nativeChannel.id()} ${channel.label()}")
                val messageChunk: DataChannelMessageChunk =
                    try {
                        Json.decodeFromString(DataChannelMessageChunk.serializer(), message)
                    } catch (e: Exception) {
                        val errorTag =
                            "DyteMediaClient: HiveTransport: Error parsing datachannel message chunk -"
                        transport.logger.info("$errorTag $e")
                        return
                    }
                val messageChunksMap =
                    transport.pendingChunks
                val messageId =
                    messageChunk.id
                val totalMessageChunks =
                    messageChunk.total
                if (totalMessageChunks <= 0 || messageChunk.index < 0 || messageChunk.index >= totalMessageChunks) {
                    transport.logger.info("DyteMediaClient: HiveTransport: Invalid datachannel message chunk - index ${messageChunk.index} of $totalMessageChunks for $messageId")
                    return
                }
                if (!messageChunksMap.containsKey(messageId)) {
                    messageChunksMap[messageId] = arrayOfNulls(totalMessageChunks)
                }
                val chunks = messageChunksMap[messageId]
                if (chunks == null || chunks.size != totalMessageChunks) {
                    transport.logger.info("DyteMediaClient: HiveTransport: Mismatched datachannel message chunk total $totalMessageChunks for $messageId")
                    return
                }

                chunks[messageChunk.index] = messageChunk
                val chunksReceived =
                    messageChunksMap[messageId]
                // Reassemble the message only once every chunk has arrived.
                if (chunksReceived != null && chunksReceived.size == totalMessageChunks && chunksReceived.all { it != null }) {
                    var eventMessage: String? = null
                    val chunksReceived1 =
                        messageChunksMap[messageId]
                    if (chunksReceived1 != null) {
                        eventMessage = ""
                        for (msg in chunksReceived1) {
                            eventMessage += msg!!.data
                        }
                    }

                    messageChunksMap.remove(messageId)
                    try {
                        val parsedMessageTemp: Any? =
                            Json.decodeFromString(DataChannelMessage.serializer(), eventMessage!!)
                        val parsedMessage =
                            parsedMessageTemp as DataChannelMessage
                        val payload1 = mapOf(
                            Pair("channel", channel),
                            Pair("parsedMessage", parsedMessage)
                        )
                        transport.events.emit(HiveEvent("datachannel", payload1))
                    } catch (e: Error) {
                        val logTag =
                            "DyteMediaClient: HiveTransport: Error assembling datachannel message chunks -"
                        transport.logger.error("$logTag $e")
                    }
                }
            }
        }
    }
}
