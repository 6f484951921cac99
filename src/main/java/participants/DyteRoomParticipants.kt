/*
 * Gives one entry point over a room's participant, host and waitlist controllers. Reads such as
 * activeParticipants, joinedParticipants and getSnapshot take current state straight from the
 * controllers, while pinned runs its lookup on the scope's own thread. Each command, from
 * broadcastMessage to setPage, is launched on that single-thread scope and returns at once, so
 * callers get no result or error back. getSnapshot gathers the lists and grid paging state into
 * one map.
 */
package participants

import app.controllers.ActivePeerMatcher
import app.controllers.HiveController
import app.controllers.ParticipantController
import app.feature.DyteMeetingParticipant
import app.observability.DyteLogger
import host.HostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.realtime.types.WebSocketActionType
import kotlinx.coroutines.newSingleThreadContext as createContext
import waitlist.WaitlistController

class DyteRoomParticipants internal constructor(
    internal val participantController: ParticipantController,
    internal val hostController: HostController,
    internal val waitlistController: WaitlistController,
) {
    /**
     * Backed by one dedicated thread, so work launched here never runs in parallel with itself,
     * though coroutines may interleave where they suspend.
     */
    val scope = CoroutineScope(createContext("DyteRoomParticipants"))

    val activeParticipants: ArrayList<Participant>
        get() = ArrayList<Participant>()
            .apply {
                // Keeps the first participant for each id and drops later repeats, so ids a, b, a
                // give a, b; a null id is kept once too. A new list is built on every read.
                val seen = HashSet<String?>()

                for (p in participantController.activeParticipants) {
                    if (seen.add(p.id)) this.add(p)
                }
            }

    val joinedParticipants: List<Participant>
        get() = participantController.joinedParticipants

    /** The joined participants, as the media engines read them. */
    val joined: List<Participant> get() = joinedParticipants
    val participants: List<Participant> get() = joinedParticipants

    /**
     * Blocks the calling thread until the lookup, switched onto the scope's thread, returns the
     * first joined participant ActivePeerMatcher picks, or null.
     */
    val pinned: Participant?
        get() = runBlocking {
            withContext(scope.coroutineContext) {
                participantController.joinedParticipants.findFirst(ActivePeerMatcher(participantController))
            }
        }

    fun getSnapshot(): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()

        // Each list entry is that participant's toMap() result; screenshares come from
        // currentPeers().
        result["waitlisted"] = waitlistController.waitlist.toInfos()
        result["joined"] = participantController.joinedParticipants.toInfos()
        result["active"] = activeParticipants.toInfos()
        result["screenshares"] = participantController.currentPeers().toInfos()

        result["pinned"] = pinned?.toMap()

        // Null when no joined participant's id equals activeSpeakerId.
        result["activeSpeaker"] = joinedParticipants.find { x -> x.id == participantController.activeSpeakerId }
            ?.toMap()

        val pageState = participantController.pageState
        result["grid"] = hashMapOf<String, Any?>(
            "pageCount" to pageState.pageCount,
            "currentPageNumber" to pageState.currentPageNumber,
            "isNextPagePossible" to pageState.isNextPagePossible,
            "isPreviousPagePossible" to pageState.isPreviousPagePossible,
        )

        return result
    }

    @OptIn(ExperimentalSerializationApi::class)
    fun broadcastMessage(type: String, payload: Map<String, Any?>) {
        scope.launch {
            DyteLogger.logInfo("ParticipantController::broadcastMessage::")

            // Strings, booleans, numbers and UInt become JSON primitives; any other value, null or
            // nested maps included, becomes text, so {"n": 3, "x": null} gives n as 3 and x as
            // "not supported format null".
            val payloadJson = buildJsonObject {
                payload.forEach { (key, value) ->
                    val element = when (value) {
                        is String -> JsonPrimitive(value)
                        is Boolean -> JsonPrimitive(value)
                        is Number -> JsonPrimitive(value)
                        is UInt -> JsonPrimitive(value)
                        else -> JsonPrimitive("not supported format $value")
                    }
                    put(key, element)
                }
            }

            // With Hive the type and the unwrapped payload go to the room signaler; the cast
            // throws unless hiveController is a HiveController.
            if (participantController.hiveEnabled) {
                (participantController.hiveController as HiveController).roomSignaler.broadcastMessage(type, payloadJson)
            } else {
                // Without Hive the message is wrapped with its type and sent as a room message request
                participantController.requestClient!!.sendPacket(
                    WebSocketActionType.ROOM_MESSAGE,
                    buildJsonObject {
                        put("type", type)
                        put("payload", payloadJson)
                    }
                )
            }
        }
    }

    fun disableAllAudio() {
        scope.launch {
            hostController.muteAllAudio(true)
        }
    }

    fun disableAllVideo() {
        scope.launch {
            hostController.muteAllVideo()
        }
    }

    fun kickAll() {
        scope.launch {
            hostController.kickAll()
        }
    }

    fun acceptAllWaitlisted() {
        scope.launch {
            waitlistController.acceptAllWaitlisted()
        }
    }

    fun rejectAllWaitlisted() {
        scope.launch {
            waitlistController.rejectAllWaitlisted()
        }
    }

    /**
     * The page number goes on as given; nothing here checks its range.
     */
    fun setPage(page: Int) {
        scope.launch {
            participantController.setPage(page)
        }
    }

    companion object {
        /**
         * Turns each participant into its toMap() result, keeping list order.
         */
        private fun List<DyteMeetingParticipant>.toInfos() =
            this.map {
                it.toMap()
            }
    }
}
