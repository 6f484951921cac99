/*
 * Holds whether waiting-room requests can be accepted, plus the waiting-room behaviour.
 */
package app.permissions2

import io.evbenor.core.network.models.WaitingRoomType

data class WaitingRoomPermissions(val canAcceptRequests: Boolean, val behaviour: WaitingRoomType) {
    companion object {}
}
