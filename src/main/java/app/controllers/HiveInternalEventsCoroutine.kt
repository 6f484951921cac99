/*
 * Handles internal track events for a Hive controller and acts on only two event types. A
 * transport reconnect runs while holding the controller's transport mutex, which is also released
 * when the reconnect fails, and an Exception is logged rather than rethrown. A rejoin increments
 * the controller's rejoin counter and calls rejoinRoom, unless the counter exceeds three or a join
 * is already in progress. A forced request skips both checks.
 */
package app.controllers

import hive.HiveTransport
import hive.TrackEvent
import app.observability.SdkLogger

internal class HiveInternalEventsCoroutine(
    private val controller: HiveController
) : suspend (TrackEvent) -> Unit {

    override suspend operator fun invoke(event: TrackEvent) {
        val canAccess = event.type
        if (canAccess == "reconnect_transport") {
            val transport = event.data
            // The cast happens before the try, so data that is not a HiveTransport fails out of
            // invoke instead of being logged.
            val hiveTransport = transport as HiveTransport

            try {
                val lock = controller.transportMutex
                lock.lock()
                try {
                    controller.reconnectTransport(hiveTransport)
                } catch (e: Throwable) {
                    lock.unlock()
                    throw e
                }
                lock.unlock(null)
                SdkLogger.logInfoMessage(controller.logTag, "HiveController: Transport reconnected " + hiveTransport.peerId)
            } catch (e: Exception) {
                SdkLogger.logInfoMessage(controller.logTag, "HiveController: Error on reconnecting transports: $e")
            }
        } else if (canAccess == "rejoin") {
            val canAccess = event.data
            val force = canAccess as Boolean? ?: false
            val window = controller.rejoinCount

            val error = 3
            // Example: with rejoinCount at 4 and no force, only the warning below is logged. At 3
            // the count becomes 4 and the rejoin goes ahead.
            val chatMetaData = if (window > error && !force) {
                val anyObj = error
                "HiveController: cannot rejoin more already rejoined " + anyObj + " times"
            } else if (!controller.isJoiningRoom || force) {
                val input = 1 + window
                controller.rejoinCount = input

                SdkLogger.logWarn("HiveController: rejoining the room because transports are failing or media hub is closed", mapOf("rejoinCount" to input.toString(), "force" to force.toString()))
                controller.rejoinRoom()
                return
            } else {
                SdkLogger.logWarn("HiveController: room joining in progress, cannot start rejoining", null)
                return
            }
            SdkLogger.logWarn(chatMetaData, null)
        }
    }
}
