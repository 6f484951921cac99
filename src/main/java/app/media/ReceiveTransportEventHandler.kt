/*
 * Handles signalling events from the receive transport. On connect it forwards the DTLS parameters
 * to the room controller as JSON, on a state change it logs the new state, and on close it removes
 * each consumer's track from the media room.
 */
package app.media

import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.SignalMessage
import app.observability.DyteLogger
import io.evbenor.callstats.TrackLabel
import kotlinx.serialization.json.Json
import outbound.DtlsConnectPayload
import outbound.DtlsFingerprintPayload

class ReceiveTransportEventHandler(private val mediaSoup: DyteMediaSoup) {
    /**
     * The getter reads through the container on each access, so a replaced room controller is
     * picked up.
     */
    private val controller: DyteMediaSoupController
        get() = mediaSoup.controllerContainer.roomController

    suspend operator fun invoke(data: SignalMessage) {
        // A message with no type, or with a type not listed below, does nothing.
        when(data.type ?: return) {
            "connect" -> {
                DyteLogger.logDebug("Mediasoup::recvTransport::connect")
                val dtlsParameters = data.data!!["dtlsParameters"] as DtlsParameters

                val payloadFingerprints = dtlsParameters.fingerprints.map {
                    DtlsFingerprintPayload(it.algorithm, it.value)
                }

                // requireNotNull throws IllegalArgumentException when the role has no entry in
                // DtlsRole.roleNames.
                val payload = DtlsConnectPayload(
                    role = requireNotNull(DtlsRole.roleNames[dtlsParameters.role]),
                    fingerprints = payloadFingerprints
                )

                val encoded = Json.encodeToString(
                    DtlsConnectPayload.serializer(), payload
                )

                // The receive transport must exist at this point, or the !! throws.
                controller.onReceiveTransportConnected(mediaSoup.recvTransport!!.transportId, encoded)
            }

            "connectionstatechanged" -> {
                val status = data.data?.get("state")

                DyteLogger.logInfo("Mediasoup::recvTransport::status_changed", mapOf("state" to "$status"))
            }

            "close" -> {
                DyteLogger.logInfo("Mediasoup::recvTransport::close")
                mediaSoup.consumers.forEach {
                    mediaSoup.mediaRoom.removeTrack(
                        TrackLabel(false, it)
                    )
                }
            }
        }
    }
}
