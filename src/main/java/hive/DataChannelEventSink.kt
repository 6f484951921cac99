/*
 * Handles raw transport events and re-emits them as public transport events. Connection state
 * changes update transport.connectionState and connected and are translated into named events. ICE
 * candidates are forwarded while the transport is open. Data channel messages arrive as JSON
 * chunks, which are buffered in transport.pendingChunks by message id until every index is filled.
 * They are then joined in index order, parsed as a DCMessage and emitted.
 */
package hive

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json
import rtc.encoding.DataChannel2 as DataChannel
import rtc.encoding.IceCandidate

internal class DataChannelEventSink(private val transport: HiveTransport) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a HiveEvent throws ClassCastException here.
        val event = value as HiveEvent
        handleEvent(event)
    }

    private suspend fun handleEvent(event: HiveEvent) {
        val eventName = event.type
        val eventPayload = event.data

        // Event names not listed below are ignored, since there is no else branch.
        when (eventName) {
            "@connectionstatechange" -> {
                val connectionState = eventPayload as ConnectionState

                // A repeated state is dropped, so a second Connected in a row emits nothing.
                if (connectionState != transport.connectionState) {
                    val connectionStateStr = connectionState.name
                    val message =
                        "DyteMediaClient: Hive: ${transport.id} Transport: Connection state changed to $connectionStateStr"
                    transport.logger.info(message)
                    transport.connectionState = connectionState

                    // Failed and Closed both emit "close". Any other state only updates
                    // connectionState and emits the generic event.
                    when (connectionState) {
                        ConnectionState.Connected -> {
                            transport.connected = true
                            transport.events.emit(HiveEvent("connected", null))
                        }
                        ConnectionState.Failed -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("close", null))
                        }
                        ConnectionState.Disconnected -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("disconnected", null))
                        }
                        ConnectionState.Closed -> {
                            transport.connected = false
                            transport.events.emit(HiveEvent("close", null))
                        }
                        else -> {}
                    }
                    // Once the transport is closed the generic "connectionstatechange" is
                    // withheld, but the specific events above are still emitted.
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
                // Candidates that arrive after the transport has closed are dropped.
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
                // The first channel seen for a label is kept. A later channel with the same label
                // does not replace it, though this message is still handled with the channel from
                // this event.
                if (!transport.dataChannels.containsKey(channel.label())) {
                    transport.dataChannels[channel.label()] = channel
                }
                val message =
                    payload["message"] as String
                val debugTag = "DyteMediaClient: HiveTransport: DataChannel message received -"
                transport.logger.info("$debugTag $message on ${channel.native.id()} ${channel.label()}")
                // A chunk that is not valid JSON is logged and dropped before any buffer is
                // created.
                val messageChunk: DCMessageChunked =
                    try {
                        Json.decodeFromString(DCMessageChunked.serializer(), message)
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
                    messageChunk.count
                // With count 3, only indexes 0, 1 and 2 are accepted. Index 3, a negative index or
                // a count of 0 is rejected before any allocation.
                if (totalMessageChunks <= 0 || messageChunk.chunkIndex < 0 || messageChunk.chunkIndex >= totalMessageChunks) {
                    transport.logger.info("DyteMediaClient: HiveTransport: Invalid datachannel message chunk - index ${messageChunk.chunkIndex} of $totalMessageChunks for $messageId")
                    return
                }
                // The buffer is sized from the count on the first chunk seen for this id.
                if (!messageChunksMap.containsKey(messageId)) {
                    messageChunksMap[messageId] = arrayOfNulls(totalMessageChunks)
                }
                val chunks = messageChunksMap[messageId]
                // A later chunk that claims a different count is rejected and the existing buffer
                // is left as it is.
                if (chunks == null || chunks.size != totalMessageChunks) {
                    transport.logger.info("DyteMediaClient: HiveTransport: Mismatched datachannel message chunk total $totalMessageChunks for $messageId")
                    return
                }

                // A duplicate index overwrites the chunk stored earlier.
                chunks[messageChunk.chunkIndex] = messageChunk
                val chunksReceived =
                    messageChunksMap[messageId]
                // Reassemble the message only once every chunk has arrived.
                if (chunksReceived != null && chunksReceived.size == totalMessageChunks && chunksReceived.all { it != null }) {
                    // Chunks are joined by index, not by arrival order: "ab" at 0 and "cd" at 1
                    // give "abcd" even if index 1 arrived first.
                    var eventMessage: String? = null
                    val chunksReceived1 =
                        messageChunksMap[messageId]
                    if (chunksReceived1 != null) {
                        eventMessage = ""
                        for (msg in chunksReceived1) {
                            eventMessage += msg!!.chunk
                        }
                    }

                    // The buffer is removed before parsing, so a message that fails to parse is
                    // discarded, and a later chunk with the same id starts a fresh buffer.
                    messageChunksMap.remove(messageId)
                    try {
                        val parsedMessageTemp: Any? =
                            Json.decodeFromString(DCMessage.serializer(), eventMessage!!)
                        val parsedMessage =
                            parsedMessageTemp as DCMessage
                        // Emitted under the same "datachannel" name, but with a parsedMessage
                        // entry in place of the raw message string.
                        val payload1 = mapOf(
                            Pair("channel", channel),
                            Pair("parsedMessage", parsedMessage)
                        )
                        transport.events.emit(HiveEvent("datachannel", payload1))
                    } catch (e: Exception) {
                        val logTag =
                            "DyteMediaClient: HiveTransport: Error assembling datachannel message chunks -"
                        // Errors in the assembled message are logged at error level, while bad
                        // single chunks are logged at info.
                        transport.logger.error("$logTag $e")
                    }
                }
            }
        }
    }
}
