@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package socket.events.inbound

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.EnumSerializer

// Builds the enum serializer each time it is invoked; callers cache the result.
object WebSocketRequestToJoinTypeLazy : () -> KSerializer<RequestToJoinType> {
    /**
     * A new serializer is built on every call. Constants match by their Kotlin name, and an
     * unknown string fails decoding.
     */
    override fun invoke(): KSerializer<RequestToJoinType> =
        EnumSerializer(
            "io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketRequestToJoinType",
            RequestToJoinType.values()
        )
}
