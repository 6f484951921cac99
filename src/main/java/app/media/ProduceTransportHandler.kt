/*
 * Turns signal messages from the owner's send transport into room-controller calls, choosing the
 * action by the message's type string. A connect message sends the DTLS role and fingerprints. A
 * produce message rebuilds the local RTP parameters as outbound records, serializes them and the
 * app data to JSON, and calls onProduce. The returned producer id is then emitted back on the
 * transport's responseFlow. A close message removes the audio and camera producers from the media
 * room. All shared state is reached through owner.
 */
package app.media

import io.evbenor.callstats.TrackLabelRecord
import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.SignalMessage
import app.observability.AppLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import media.rtp.LocalRtpParameters
import media.rtp.MediaKind
import outbound.Codec
import outbound.CodecParameters
import outbound.CodecRtcpFeedback
import outbound.ConnectRequest
import outbound.FingerprintInfo
import outbound.HeaderExtension
import socket.events.inbound.AppData
import socket.events.inbound.Encodings
import socket.events.inbound.Rtcp
import socket.events.inbound.RtpParameters2

class ProduceTransportHandler(
    private val owner: MediaSoupHandler,
) {
    suspend fun handle(input: SignalMessage) {
        val type = input.type
        val data = input.data
        // A message without a type is dropped, and types not named below fall through the when
        // with no effect.
        if (type == null) return
        when (type) {
            "connect" -> {
                AppLogger.logDebug("Mediasoup::sendTransport::ice_state_connected")
                // data, its dtlsParameters entry and the cast are all required here, so a missing
                // or wrong-typed value throws before anything is sent.
                val dtlsParameters = data!!["dtlsParameters"] as DtlsParameters
                // The role is looked up in DtlsRole.names, and requireNotNull throws
                // IllegalArgumentException when that role has no entry.
                val connectRequest =
                    ConnectRequest(
                        role = requireNotNull(DtlsRole.names[dtlsParameters.role]),
                        fingerprints = dtlsParameters.fingerprints.map { FingerprintInfo(it.algorithm, it.value) },
                    )
                // The connect request goes out as a JSON string keyed by the send transport's id,
                // so sendTransport must already be set.
                owner.controllerContainer.getRoomController().onSendTransportConnected(
                    owner.sendTransport!!.transportId,
                    Json.encodeToString(
                        ConnectRequest.serializer(),
                        connectRequest,
                    ),
                )
            }

            "connectionstatechanged" -> {
                // toString is applied after the safe call, so a missing state is logged as the
                // text null rather than skipped.
                val status = data?.get("state").toString()
                val properties =
                    mapOf(
                        "status" to status,
                    )
                AppLogger.logInfo("Mediasoup::sendTransport::status_changed", properties)
            }

            "produce" -> {
                AppLogger.logDebug("Mediasoup::sendTransport::onProduce")
                // Holds the rtpParameters entry, and the cast throws if that entry is absent or of
                // another type.
                val dtlsParameters = data?.get("rtpParameters") as LocalRtpParameters
                val codecs = mutableListOf<Codec>()
                val headerExtensions = mutableListOf<HeaderExtension>()
                val encoding = mutableListOf<Encodings>()
                // Each RTCP field is copied through a safe call, so a null rtcp yields an Rtcp
                // with all three fields null.
                val rtcp =
                    Rtcp(
                        cname = dtlsParameters.rtcp?.cname,
                        reducedSize = dtlsParameters.rtcp?.reducedSize,
                        mux = dtlsParameters.rtcp?.mux,
                    )
                // Each codec's RTCP feedback entries are copied into CodecRtcpFeedback pairs of
                // type and parameter before the codec itself is built.
                dtlsParameters.codecs.forEach {
                    val codecRtcpFeedbacks = mutableListOf<CodecRtcpFeedback>()
                    it.rtcpFeedback.forEach { rtcpFeedback ->
                        codecRtcpFeedbacks +=
                            CodecRtcpFeedback(
                                rtcpFeedback.type,
                                rtcpFeedback.parameter,
                            )
                    }
                    // The wire name is used both as the Codec kind and in the audio channel check
                    // below.
                    val mediaKind = MediaKind.toWireName(it.kind)
                    // Audio codecs are always sent with 2 channels, so an audio codec with
                    // numChannels 1 goes out as 2, while other kinds keep numChannels. Codec
                    // parameters are read by name, profile-id through intOrNull and the rest by
                    // cast.
                    codecs +=
                        Codec(
                            kind = mediaKind,
                            mimeType = it.mimeType,
                            payloadType = it.payloadType,
                            clockRate = it.clockRate,
                            channels = if (mediaKind == "audio") 2 else it.numChannels,
                            rtcpFeedback = codecRtcpFeedbacks,
                            parameters =
                                CodecParameters(
                                    xGoogleStartBitrate = it.parameters["x-google-start-bitrate"] as Int?,
                                    apt = it.parameters["apt"] as Int?,
                                    profileId = it.parameters["profile-id"]?.intOrNull,
                                    packetizationMode = it.parameters["packetization-mode"] as Int?,
                                    levelAsymmetryAllowed = it.parameters["level-asymmetry-allowed"] as Int?,
                                    profileLevelId = it.parameters["profile-level-id"] as String?,
                                ),
                            preferredPayloadType = it.preferredPayloadType,
                        )
                }
                // Header extensions keep their uri and encrypted flag, and extensionId is carried
                // over as id.
                dtlsParameters.headerExtensions.forEach {
                    headerExtensions +=
                        HeaderExtension(
                            uri = it.uri,
                            id = it.extensionId,
                            encrypted = it.encrypted,
                        )
                }
                // A null encodings list leaves encoding empty. Each entry keeps only its ssrc, and
                // a null ssrc stays null.
                dtlsParameters.encodings?.forEach {
                    encoding +=
                        Encodings(
                            ssrc = it.ssrc?.toInt(),
                        )
                }
                val rtpParameters2 =
                    RtpParameters2(
                        codecs = codecs,
                        headerExtensions = headerExtensions,
                        encodings = encoding,
                        rtcp = rtcp,
                        mid = dtlsParameters.mid,
                    )
                val producerInfo =
                    Json.encodeToString(
                        RtpParameters2.serializer(),
                        rtpParameters2,
                    )
                // A missing appData entry becomes an empty map, and then peerId is read as null
                // and its toString gives the text null.
                val appDataJson = (data?.get("appData") ?: emptyMap<String, Any>()) as Map<String, Any>
                val appData =
                    AppData(
                        appDataJson["peerId"].toString(),
                        screenShare = false,
                    )
                // screenShare starts as false and is overwritten only when the key is present. A
                // present value that is not a Boolean makes the cast throw.
                if (appDataJson.containsKey("screenShare")) {
                    appData.screenShare = appDataJson["screenShare"] as Boolean
                }
                val appDataValue =
                    Json.encodeToString(
                        AppData.serializer(),
                        appData,
                    )
                AppLogger.logDebugMessage("Mediasoup::produce $appDataJson")
                // The last argument is the parsed screenShare value;
                // kind is lowercased before sending.
                val producerId =
                    owner.controllerContainer.getRoomController().onProduce(
                        owner.sendTransport!!.transportId,
                        data?.get("kind").toString().lowercase(),
                        producerInfo,
                        appDataValue,
                        appData.screenShare,
                    )
                // The id returned by onProduce is handed back to the send transport as a
                // returnProduce message on its responseFlow.
                owner.sendTransport!!.responseFlow.emit(
                    SignalMessage(
                        "returnProduce",
                        mapOf(
                            "producerId" to producerId,
                        ),
                    ),
                )
            }

            "newproducer", "producerClose" -> {
                // These events need no action on the send transport
            }

            "close" -> {
                AppLogger.logInfo("Mediasoup::sendTransport::onClose")
                // Each producer is removed only when it is set, wrapped in a TrackLabelRecord with
                // false as its first argument.
                if (owner.audioProducer != null) {
                    owner.mediaRoom.removeProducer(TrackLabelRecord(false, owner.audioProducer!!))
                }
                if (owner.cameraProducer != null) {
                    owner.mediaRoom.removeProducer(TrackLabelRecord(false, owner.cameraProducer!!))
                }
            }
        }
    }
}
