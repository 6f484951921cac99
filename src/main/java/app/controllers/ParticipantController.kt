/*
 * Tracks who is in a meeting room, decides which peers fill the visible video grid, and reports
 * each change to ParticipantCollection listeners. The socket handlers registered in init call
 * onPeerJoined, onPeerLeft, onSelectedPeers, onPinPeer and the mute, consumer and screen-share
 * methods. These update joinedParticipants, activeParticipants and waitingPeers, plus the pin and
 * speaker ids. Without hiveEnabled, server page lists and selected-peer lists go through
 * updateParticipants. With it, peer ranks go through updateGridPeers into gridState,
 * refreshGridParticipants picks the grid, and updateActiveParticipants opens or closes media
 * consumers. selfParticipant and waitlistController must be set before any handler runs, and
 * nothing is emitted until onJoinRoom sets roomJoined.
 */
package app.controllers

import app.events2.ControllerListener
import app.events2.EventEmitter
import host.HostController
import socket.events.inbound.MeetingPeerFlags
import socket.events.inbound.MeetingPeerMetadata
import app.controllers.StageState
import app.controllers.StageStatus
import app.realtime.addMessageEventListener
import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerResumedModel
import socket.events.inbound.WebSocketGetPageModel
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.toParticipant
import socket.events.inbound.WebSocketPeerLeftModel
import socket.events.inbound.WebSocketPeerMuteModel
import socket.events.inbound.WebSocketSelectedPeersModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import participants.ParticipantCollection
import participants.ParticipantListener
import app.observability.RemoteLogger as MeetingLogger
import app.media3.ParticipantEventCallback
import app.room.AddedParticipant
import participants.MeetingType
import participants.Participant
import participants.ParticipantSelection
import participants.RoomParticipants
import participants.LocalPeer
import participants.ParticipantUpdateListeners
import participants.DyteParticipant
import app.permissions2.ParticipantInfo
import app.room.GetAllAddedParticipantsResponse
import room.SocketServiceRoomSocketHandler
import room.RoomPeerInfo
import app.realtime.RoomNodeSocketService
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType as RoomEventType
import outbound.WebSocketJoinRoomModel
import socketservice.HiveEvent
import socketservice.IxtarixSocketService
import socketservice.SocketService
import app.json.LockedArrayList
import app.json.LockedCopyOnWriteList
import waitlist.WaitlistController
import kotlin.math.ceil

/**
 * roomSocketHandler and hiveRoomService are plain constructor parameters: init uses them to
 * register listeners, and they are also kept as socketService and hiveService. A CHAT meeting
 * registers only the join-room listener, while other meeting types listen for peer events on
 * requestClient when it is present.
 */
internal class ParticipantController internal constructor(
    val consumers: MediaSoupController?,
    val hiveEnabled: Boolean,
    val roomConfig: ParticipantInfo,
    val participantListener: ParticipantEventCallback?,
    val requestClient: RoomNodeSocketService?,
    val peerRegistry: HostController,
    val hiveController: MediaSessionApi?,
    val scope: CoroutineScope,
    val flutterNotifier: FlutterNotifier,
    val meetingType: MeetingType,
    roomSocketHandler: IxtarixSocketService?,
    hiveRoomService: SocketServiceRoomSocketHandler?,
) : EventEmitter<ParticipantCollection>(), ControllerListener {
    /**
     * Read by nearly every handler and by grid selection, so it must be assigned before the first
     * socket message arrives; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var selfParticipant: LocalPeer
    /**
     * Needed each time a RoomParticipants snapshot is built, in emitEvent and in
     * refreshRoomParticipants.
     */
    lateinit var waitlistController: WaitlistController
    /**
     * Set by onPinPeer and onJoinRoom and cleared when the pinned peer leaves; the hive branch of
     * setPage also uses it to size pages.
     */
    var pinnedPeerId: String? = null
    var activeSpeakerId: String? = null
    /**
     * Written only by the non-hive branch of setPage and kept apart from
     * pageState.currentPageNumber; onSelectedPeers acts only while it is 0.
     */
    var currentPage: Int = 0

    val socketService: SocketService? = roomSocketHandler
    val hiveService = hiveRoomService
    /**
     * Every peer in the room, self included, except recorders and hidden peers other than self,
     * which go to waitingPeers instead.
     */
    val joinedParticipants = LockedArrayList<Participant>()
    /**
     * The peers shown on the current grid page; their order matters, because updateParticipants
     * and updateActiveParticipants reuse the slots of peers that leave.
     */
    val activeParticipants = LockedCopyOnWriteList<Participant>()
    /**
     * Recorders and hidden peers; onPeerLeft looks here only when the leaving id is not in
     * joinedParticipants.
     */
    val waitingPeers = LockedCopyOnWriteList<Participant>()
    /**
     * Filled only by refreshAllParticipants, which clears it and refills it from a decoded
     * response.
     */
    val chatChannels: ArrayList<AddedParticipant> = ArrayList()
    /**
     * On the hive path, the ids whose media is being consumed; a new list is diffed against it to
     * choose which peers get closePeerConsumers and which get consumePeer.
     */
    var selectedPeers: Set<String> = LinkedHashSet()
    /**
     * Holds rankedPeers and selectedPeers as written by updateGridPeers; refreshGridParticipants
     * and the hive branch of setPage read them.
     */
    val gridState = ParticipantSelection()
    /**
     * Recomputed by updatePageState after each list change; page 0 is the ranked grid, and
     * refreshGridParticipants does nothing on other pages.
     */
    var pageState: GridInfo = GridInfo(0, 0, false, false)
    /**
     * Per-participant events go through this scope rather than scope, so they run on the main
     * dispatcher.
     */
    val controllerScope = MainScope()

    // Cache of Hive room peer info by peer id
    val hivePeerInfoCache = LinkedHashMap<String, RoomPeerInfo>()

    // Listeners added to single participants, by participant id
    val participantUpdateListeners = ParticipantUpdateListeners()

    /** Set once the room is joined (onJoinRoom); nothing is emitted before. */
    var roomJoined = false

    /** The grid size of the local preset (its max video streams on mobile). */
    val maxVideoCount: Int
        get() = roomConfig.presetInfo.config.streamsConfig.mobile

    /** The joined participants, as the stage controllers read them. */
    val participants: List<Participant>
        get() = joinedParticipants

    /** The local stage status changed: listeners get a fresh room snapshot. */
    fun notifyStateChange() = refreshRoomParticipants()

    /** A peer's stage or waitlist status changed: listeners get a fresh room snapshot. */
    fun onWaitlistUpdate() = refreshRoomParticipants()

    /** A kicked peer leaves the lists at once; the server's peer-left that follows finds nothing. */
    fun removePeer(peerId: String) = onPeerLeft(WebSocketPeerLeftModel(peerId))

    /** Forgets the room's participants, pin and active speaker; the listeners hear the empty grid. */
    fun clearParticipants() {
        // All three lists and both ids are reset before the empty grid is emitted; as with any
        // emitEvent call, nothing is sent before the room is joined.
        joinedParticipants.clear()
        activeParticipants.clear()
        waitingPeers.clear()
        pinnedPeerId = null
        activeSpeakerId = null
        emitEvent { it.setParticipants(emptyList()) }
    }

    /** Everyone but self was kicked. */
    fun removeAllPeers() = joinedParticipants.snapshot().filter { it.id != selfParticipant.id }.forEach { removePeer(it.id) }

    /**
     * Handlers are registered once, at construction. A started-presenting message has two
     * listeners: StageOnAction and a lambda that sends a fresh room snapshot.
     */
    init {
        if (meetingType == MeetingType.CHAT) {
            // Chat meetings get only the join-room listener on roomSocketHandler, so none of the
            // peer, pin, mute or stage handlers below are attached.
            roomSocketHandler?.addListener(HiveEvent.JOIN_ROOM.code, ChatRoomEventListener(this))
        } else if (requestClient != null) {
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PEER_JOINED, MeetingPeerUserHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PEER_LEFT, PeerLeftHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_SELECTED_PEERS, SelectedPeersHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PEER_PINNED, PeerPinnedHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_ACTIVE_SPEAKER, ActiveSpeakerListener(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_NO_ACTIVE_SPEAKER, NoActiveSpeakerAction(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PEER_MUTED, PeerMuteHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PEER_UNMUTED, PeerUnmuteHandler(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_PAUSE_CONSUMER, ConsumerClosedHandler2(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_CLOSE_CONSUMER, ConsumerClosedHandler(this))
            // refreshGridParticipants suspends, so it is launched in scope; passing false keeps
            // selectedPeers instead of resetting them.
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_REMOVED_FROM_STAGE) {
                scope.launch { refreshGridParticipants(false) }
            }
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_STARTED_PRESENTING, StageOnAction(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_STOPPED_PRESENTING, StageOffAction(this))
            requestClient.addMessageEventListener(EventType.WEB_SOCKET_STARTED_PRESENTING) {
                refreshRoomParticipants()
            }
        }
        // Each hive room event refills hivePeerInfoCache, so that onPeerJoined can usually find a
        // peer's details without a socket round trip.
        if (meetingType != MeetingType.CHAT && hiveRoomService != null) {
            hiveRoomService.roomEvents().onEach {
                cacheHiveRoomPeers()
            }.launchIn(scope)

            // With hiveEnabled, each new lastRankedPeer value, published by updateGridPeers,
            // triggers a grid refresh.
            if (hiveEnabled) {
                gridState.lastRankedPeerUpdates.onEach {
                    refreshGridParticipants(false)
                }.launchIn(scope)
            }
        }
    }

    /**
     * Adds or overwrites one entry per returned peerId and removes nothing, so peers that left
     * stay in the cache. A failed fetch is only logged. init calls this only when hiveRoomService
     * is non-null, which keeps the !! from throwing on that path.
     */
    suspend fun cacheHiveRoomPeers() {
        try {
            val roomPeersInfo = hiveService!!.getRoomPeersInfo()
            for (peerInfo in roomPeersInfo) {
                hivePeerInfoCache[peerInfo.peerId] = peerInfo
            }
        } catch (e: Exception) {
            MeetingLogger.logWarn(
                "ParticipantController::cacheHiveRoomPeersInfo::failed to cache Hive RoomPeersInfo, " + e.message
            )
        }
    }

    /**
     * Sets the grid to the given peer ids on newPage and emits it. Ids not in joinedParticipants
     * are dropped. On a page change the active list is replaced outright. On the same page it is
     * diffed so grid positions stay put: with active [A,B,C] and ids [A,C,D,E], B is removed at
     * index 1 and D takes that slot, then E is appended, giving [A,D,C,E]. On the hive path the
     * matching consumers are closed or opened.
     */
    fun updateParticipants(
        peerIds: List<String>,
        newPage: Int,
        oldPage: Int,
    ) {
        val participants = peerIds
            .mapNotNull { id -> joinedParticipants.findFirst { it.id == id } }
            .toMutableList()

        var shouldEmit = true

        // Self joins the list only on page 0, and in a webinar only while self is on stage.
        val selfInParticipantsList = newPage == 0 &&
            (meetingType != MeetingType.WEBINAR || selfParticipant.stageStatus == StageState.ON_STAGE)
        if (selfInParticipantsList) {
            participants.add(selfParticipant)
        }
        // Captured before the list changes, so that the hive diff on a page change compares the
        // old page with the new one.
        val activeIds = activeParticipants.items.map { it.id }.toSet()
        val newIds = peerIds.toSet()

        // Remove self if needed
        if (newPage > 0) {
            // Any page past 0 drops self from the grid; on page 0, self comes back through
            // participants.
            activeParticipants.removeMatching { it.id == selfParticipant.id }
        }

        // A page change replaces the whole grid; on the same page the code further down keeps the
        // positions of peers who stay.
        if (newPage != oldPage) {
            activeParticipants.clear()
            activeParticipants.addAll(participants.toList())

            if (hiveEnabled) {
                // selectedPeers becomes the new page's ids. Consumers of ids leaving the page are
                // closed and consumers of arriving ids are opened, in a launched coroutine so this
                // method stays non-suspending.
                selectedPeers = newIds.toMutableSet()
                scope.launch {
                    for (peerId in activeIds - newIds) {
                        (hiveController as HiveController).closePeerConsumers(peerId)
                    }
                    for (peerId in newIds - activeIds) {
                        (hiveController as HiveController).consumePeer(peerId)
                    }
                }
            }
        } else {
            val currentParticipants = activeParticipants.items
            val newParticipants = excludePeers(participants, currentParticipants).toMutableList()
            val participantsToRemove = excludePeers(currentParticipants, participants)

            // A webinar page with nobody to show and nobody to remove is cleared. Otherwise an
            // unchanged grid is re-emitted only when self was appended above.
            if (meetingType == MeetingType.WEBINAR && participants.isEmpty() && participantsToRemove.isEmpty()) {
                activeParticipants.clear()
            } else if (newParticipants.isEmpty() && participantsToRemove.isEmpty()) {
                shouldEmit = selfInParticipantsList
            }

            for (removeParticipant in participantsToRemove) {
                var index = 0
                // Linear scan for the slot of the peer being removed.
                while (index < activeParticipants.size && activeParticipants[index].id != removeParticipant.id) {
                    index++
                }
                activeParticipants.removeAt(index)
                // The removed peer is passed to participantListener.addListener, as onPeerLeft and
                // updateActiveParticipants do for peers leaving the grid.
                participantListener?.addListener(removeParticipant)

                // Replace the removed participant with the first new participant if any
                val firstNew = newParticipants.firstOrNull()
                if (firstNew != null) {
                    activeParticipants.add(index, firstNew)
                    newParticipants.remove(firstNew)
                }
            }

            for (participant in newParticipants) {
                activeParticipants.add(participant)
            }

            // This branch checks the controller's type, not hiveEnabled, before sending consumer
            // changes.
            if (hiveController is HiveController) {
                selectedPeers = currentParticipants.map { it.id }.toMutableSet()
                scope.launch {
                    for (participant in participantsToRemove) {
                        hiveController.closePeerConsumers(participant.id)
                    }
                    for (participant in newParticipants) {
                        hiveController.consumePeer(participant.id)
                    }
                }
            }
        }
        // pageState is recomputed before emitting, so the RoomParticipants snapshot sent with the
        // event carries the new page.
        updatePageState(newPage)

        if (shouldEmit) {
            emitEvent {
                // Duplicate ids are dropped, keeping the first occurrence: [A, self, A] is emitted
                // as [A, self].
                val seen = HashSet<String>()
                val deduplicatedList = activeParticipants.filter { participant -> seen.add(participant.id) }

                it.setParticipants(deduplicatedList)
            }
        }
    }

    /**
     * Loads the full list of added participants over socketService. A missing service, a failed
     * request, a failed decode and a null response each log and return without touching
     * chatChannels. On success the list is replaced and sent through onAllParticipantsUpdated.
     */
    suspend fun refreshAllParticipants() {
        val socketService = socketService
        if (socketService == null) {
            MeetingLogger.logInfo(
                "ParticipantController::refreshAllParticipants::socketService not provided",
                null
            )
            return
        }

        val responseBytes = try {
            socketService.requestResponse(
                event = HiveEvent.GET_ALL_ADDED_PARTICIPANTS.value,
                id = null,
                payload = null
            ) as ByteArray?
        } catch (e: Exception) {
            MeetingLogger.logWarn(
                "ParticipantController::refreshAllParticipants::socket request failed " + e.message
            )
            return
        }

        if (responseBytes != null) {
            val response = try {
                GetAllAddedParticipantsResponse.ADAPTER.decode(responseBytes)
            } catch (e: Exception) {
                MeetingLogger.logWarn(
                    "ParticipantController::refreshAllParticipants::failed to decode getAllChatChannelResponse",
                    null
                )
                return
            }

            // Cleared only after a successful decode, so a failed fetch leaves the previous list
            // in place.
            chatChannels.clear()
            for (participant in response.participants) {
                chatChannels.add(
                    AddedParticipant(
                        participant.id,
                        participant.name,
                        participant.picture,
                        participant.custom_participant_id,
                    )
                )
            }
            emitEvent {
                it.onAllParticipantsUpdated(chatChannels.map { p -> DyteParticipant(p.id, p.name, p.picture, p.custom_participant_id) })
            }
            return
        }

        MeetingLogger.logWarn(
            "ParticipantController::refreshAllParticipants::socket response is null",
            null
        )
    }

    /** One grid refresh at a time, so that a refresh from an older joined list never lands after a newer one. */
    private val gridRefresh = Mutex()

    /**
     * Under gridRefresh, picks the page-0 grid from ranked and selected peers who are on stage.
     * Example: maxVideoCount 6 and self on stage leave 5 slots. Ranked [P1,P2] plus selected [P3]
     * give jPeersIds {P1,P2,P3}, which leaves 2 slots. The on-stage joined peers not yet chosen
     * fill them in joined order, say P4 and P5. If more than 5 ranked peers were on stage, only
     * the first 5 would be kept.
     */
    suspend fun refreshGridParticipants(onlyChangeSelectedPeers: Boolean): Unit = gridRefresh.withLock {
        // Only page 0 is the ranked grid; other pages are built by setPage.
        if (pageState.currentPageNumber != 0) {
            return
        }
        // Only joined peers who are on stage can appear in the grid.
        val currentGridParticipantIds = joinedParticipants.snapshot()
            .filter { it.stageStatus == StageState.ON_STAGE }
            .map { it.id }
            .toSet()

        val addedSelectedPeers = gridState.selectedPeers.toList()
        // Ranked peers come first and selected peers after them, with repeats removed, so list
        // order is priority order.
        val rankedPeerIds = (gridState.rankedPeers.toList() + addedSelectedPeers).distinct()

        if (pageState.currentPageNumber != 0) {
            MeetingLogger.logInfo(
                "ParticipantController::refreshGridParticipants::not_refreshing_grid_in_not_active_grid_mode",
                null,
            )
            return
        }
        // Self takes one grid slot only while on stage.
        val amIStage = if (selfParticipant.stageStatus == StageState.ON_STAGE) 1 else 0
        val emptySlots = maxVideoCount - amIStage

        val jPeersIds = rankedPeerIds.filter {
            it != selfParticipant.id &&
                    currentGridParticipantIds.contains(it)
        }.toSet()

        // Goes negative when more ranked peers are eligible than there are slots, which selects
        // the take(emptySlots) branch.
        val nonceptEmptySlots = emptySlots - jPeersIds.size

        val selectedPeers = if (nonceptEmptySlots >= 0) {
            MeetingLogger.logInfo("ParticipantController::refreshGridParticipants::adding_peers", null)
            val peersToAdd =
                currentGridParticipantIds.filter { !jPeersIds.contains(it) && it != selfParticipant.id }
            // toSet keeps insertion order, so ranked peers stay first and the fillers follow in
            // joinedParticipants order.
            jPeersIds + peersToAdd.take(nonceptEmptySlots)
        } else {
            jPeersIds.take(emptySlots)
        }

        // onlyChangeSelectedPeers becomes replace, which resets selectedPeers so that every chosen
        // id counts as newly selected.
        updateActiveParticipants(ArrayList(selectedPeers), onlyChangeSelectedPeers)
    }

    /**
     * Events are dropped until onJoinRoom; each event that passes is followed by onUpdate with a
     * fresh RoomParticipants snapshot.
     */
    override fun emitEvent(event: (ParticipantCollection) -> Unit) {
        if (!roomJoined) return
        super.emitEvent(event)
        super.emitEvent {
            it.onUpdate(RoomParticipants(this@ParticipantController, peerRegistry, waitlistController))
        }
    }

    /**
     * Negative pages throw. With hiveEnabled the page's ids are computed locally; otherwise the
     * server is asked for the page synchronously, and an empty answer leaves the grid unchanged.
     */
    suspend fun setPage(page: Int) {
        MeetingLogger.logInfo(
            "ParticipantController::setPage::$page::current::${pageState.currentPageNumber}"
        )

        if (page < 0) throw IllegalArgumentException("page number cant be less than 0")

        if (hiveEnabled) {
            // Page 0 reuses the current selection and does not recompute it.
            val peerIds = if (page == 0) {
                selectedPeers.toList()
            } else {
                // Selected ids are kept only while the peer is still joined.
                val filteredSelectedPeers = gridState.selectedPeers.toList().filter { id ->
                    joinedParticipants.any { it.id == id }
                }

                val selectedPinnedPeersOnly =
                    filteredSelectedPeers.filter { it == pinnedPeerId }
                val participants = joinedParticipants.map { it.id }

                // Example: maxVideoCount 6, two selected peers, one of them pinned, gives limit 6
                // - 2 - 1 = 3. Page 2 then slices joined indices 3 until 6, capped at the list
                // size, and appends the pinned id and the selected ids. The pinned id thus appears
                // twice, and updateParticipants drops the repeat when it emits.
                val limit = maxVideoCount -
                        filteredSelectedPeers.size -
                        selectedPinnedPeersOnly.size

                val startIndex = (page - 1) * limit
                val endIndex = (page * limit)
                    .let { if (it > participants.size) participants.size else it }

                participants.slice(startIndex until endIndex) + (selectedPinnedPeersOnly + filteredSelectedPeers)
            }
            updateParticipants(
                peerIds = peerIds,
                newPage = page,
                oldPage = pageState.currentPageNumber,
            )
            return
        }

        // Only the server path records currentPage, which is what onSelectedPeers checks.
        currentPage = page
        val msgMap = HashMap<String, JsonElement>()
        msgMap["pageNum"] = JsonPrimitive(page)

        // Waits for the GET_PAGE reply and casts it to WebSocketGetPageModel; the !! throws when
        // no requestClient was given.
        val response = requestClient!!
            .sendMessageSync(RoomEventType.GET_PAGE, JsonObject(msgMap)) as WebSocketGetPageModel

        if (response.peerIds.isNotEmpty()) {
            updateParticipants(
                peerIds = response.peerIds,
                newPage = page,
                oldPage = pageState.currentPageNumber,
            )
        }
    }

    /**
     * Moves the grid toward peerIds while reusing the slots of peers that leave. Example: active
     * [A,B,C] and peerIds [A,D], all joined. B and C are not requested, so their indices 1 and 2
     * are free. D is new, and the list is no shorter than peerIds, so D replaces index 1, giving
     * [A,D,C]. The stable sort keeps requested ids in front. Self is added if room remains, then
     * the selection diff opens or closes hive consumers.
     */
    suspend fun updateActiveParticipants(
        peerIds: ArrayList<String>,
        replace: Boolean,
    ) {
        val activeParticipantsPeerIds =
            activeParticipants.items.map { it.id }.distinct().toMutableList()

        val activeParticipantPeerIdsSet = activeParticipantsPeerIds.toSet()

        // Used as an ordered set of the requested ids.
        val selectedPeerMap =
            LinkedHashMap<String, Boolean>().apply {
                peerIds.forEach { selectedPeerId ->
                    this[selectedPeerId] = true
                }
            }

        // Indices of active peers that are not requested or have left the room, filled front to
        // back by the newcomers.
        val availableIndices = arrayListOf<Int>()
        for ((index, activePeerId) in activeParticipantsPeerIds.withIndex()) {
            if (!selectedPeerMap.containsKey(activePeerId) ||
                joinedParticipants.none { it.id == activePeerId }
            ) {
                availableIndices.add(index)
            }
        }

        for (peerId in peerIds) {
            if (!activeParticipantPeerIdsSet.contains(peerId)) {
                // The list grows while it is shorter than the request; after that, newcomers only
                // replace free slots and are dropped once none are left.
                if (activeParticipantsPeerIds.size < peerIds.size) {
                    activeParticipantsPeerIds.add(peerId)
                } else if (availableIndices.isNotEmpty()) {
                    val slot = availableIndices.removeAt(0)
                    activeParticipantsPeerIds[slot] = peerId
                }
            }
        }

        // The sort is stable, so requested ids move ahead of the rest and keep their relative
        // order.
        activeParticipantsPeerIds.sortWith { p1, p2 ->
            when {
                selectedPeerMap.containsKey(p1) && !selectedPeerMap.containsKey(p2) -> -1
                !selectedPeerMap.containsKey(p1) && selectedPeerMap.containsKey(p2) -> 1
                else -> 0
            }
        }

        activeParticipants.clear()

        for (id in activeParticipantsPeerIds) {
            // Ids no longer joined are logged and skipped, so activeParticipants can end up
            // shorter than the id list.
            val x = joinedParticipants.findFirst { it.id == id } ?: run {
                MeetingLogger.logInfo(
                    "updateActiveParticipants::participant_not_in_joined_list $id ",
                )
                continue
            }
            activeParticipants.add(x)
        }

        // If fewer active participants than limit, add self
        if (activeParticipantsPeerIds.size < maxVideoCount &&
            selfParticipant.id !in activeParticipantsPeerIds &&
            (meetingType != MeetingType.WEBINAR ||
                    selfParticipant.stageStatus == StageState.ON_STAGE)
        ) {
            // Self goes last, and only when the grid is below maxVideoCount and, in a webinar,
            // only while self is on stage.
            activeParticipants.add(selfParticipant)
            activeParticipantsPeerIds.add(selfParticipant.id)
        }

        updatePageState(pageState.currentPageNumber)

        // Listeners are told only when the number of ids changed or an id that was not active
        // before is present.
        val shouldUpdateParticipants =
            when {
                activeParticipantsPeerIds.size != activeParticipantPeerIdsSet.size -> true
                activeParticipantsPeerIds.isEmpty() -> false
                else -> activeParticipantsPeerIds.any { it !in activeParticipantPeerIdsSet }
            }

        if (shouldUpdateParticipants) {
            emitEvent { it.setParticipants(ArrayList(activeParticipants.items)) }
        }

        // With replace, the old selection is forgotten, so every id in peerIds counts as new and
        // none as old.
        if (replace) {
            selectedPeers = LinkedHashSet()
        }

        // oldPeers are ids selected before but not now; newPeers are the reverse.
        val currentSelectedPeers = peerIds.toMutableSet()
        val oldPeers = ArrayList<String>()
        val newPeers = ArrayList<String>()
        for (peerId in selectedPeers) {
            if (!currentSelectedPeers.contains(peerId)) {
                oldPeers.add(peerId)
            }
        }
        for (peerId in currentSelectedPeers) {
            if (!selectedPeers.contains(peerId)) {
                newPeers.add(peerId)
            }
        }

        selectedPeers = currentSelectedPeers

        // An unchanged selection returns before any consumer work.
        if (newPeers.size == 0 && oldPeers.size == 0) {
            MeetingLogger.logInfo(
                "ParticipantController::updateActiveParticipants::current_selected_peers_are_same",
                null,
            )
            return
        }

        if (!hiveEnabled) return

        // Self is never closed. Each consumer change is awaited in turn within the caller's
        // coroutine, and a dropped peer still in the room is passed to
        // participantListener.addListener.
        for (peerId in oldPeers.filter { it != selfParticipant.id }) {
            (hiveController as HiveController).closePeerConsumers(peerId)
            val participant =
                joinedParticipants.findFirst { it.id == peerId }
            if (participant != null) {
                participantListener?.addListener(participant)
            }
        }

        for (peerId in newPeers) {
            (hiveController as HiveController).consumePeer(peerId)
        }
    }

    /**
     * Applies server priorities to gridState. A negative rank marks the peer as selected. A
     * positive rank for a selected peer removes it from selected and then ranks it, and with the
     * first special value the peer is removed and not ranked. The second special value, for a peer
     * not in selected, removes it from both collections. Any other rank goes to ranked.update, and
     * a change publishes lastRankedPeer.
     */
    fun updateGridPeers(
        peerIndexPair: List<PeerWithPriority>,
        replace: Boolean,
    ) {
        for (pair in peerIndexPair) {
            val id = pair.peerId
            val selected = gridState.selectedPeers
            val rank = pair.priority

            // Dropped peers come with negative ranks
            if (rank < 0) {
                // Negative ranks only mark the peer as selected and leave the ranking untouched.
                selected.add(id)
                continue
            }

            val ranked = gridState.rankedPeers
            // 246267631 and 229490415 are special rank values sent for selected peers
            if (selected.contains(id) && (rank > 0 || rank == 246267631)) {
                // The second special value is also positive, so a selected peer that gets it comes
                // through this branch and is ranked as usual.
                selected.remove(id)
                if (rank == 246267631) {
                    continue
                }
            } else if (rank == 229490415) {
                // The peer leaves both the selection and the ranking.
                selected.remove(id)
                // indexById and items are kept in step, so both are updated together.
                if (ranked.indexById.containsKey(id)) {
                    val index = ranked.indexOf(id)
                    ranked.indexById.remove(id)
                    ranked.items.removeAt(index)
                }
                // The new tail is published even when the peer was not ranked, and the hive
                // collector in init reacts to it.
                gridState.lastRankedPeer.value = ranked.lastOrNull()
                continue
            }

            // update highest scores last peer id
            if (ranked.update(rank, id) != -1) {
                // Publishing the tail is what triggers refreshGridParticipants on the hive path.
                gridState.lastRankedPeer.value = ranked.lastOrNull()
            }
        }

        // With replace the grid is refreshed at once; onSelectedPeers passes false and relies on
        // the lastRankedPeer collector.
        if (replace) {
            scope.launch { refreshGridParticipants(false) }
        }
    }

    /**
     * Derives the page count and paging flags from the joined count. Example: 13 joined with
     * maxVideoCount 6 gives 12 >= 6, so lastPage = ceil(13 / 6) + 1 = 4, and the next-page flag is
     * set while newPage < 3. With 6 or fewer joined, lastPage is 1. A webinar with hiveEnabled has
     * one page and both flags are false.
     */
    fun updatePageState(newPage: Int) {
        val lastPage =
            when {
                joinedParticipants.size - 1 >= maxVideoCount &&
                        !(meetingType == MeetingType.WEBINAR && hiveEnabled) ->
                    ceil(joinedParticipants.size.toFloat() / maxVideoCount.toFloat()).toInt() + 1

                else -> 1
            }

        val canIncrementPage = newPage < lastPage - 1 && !(meetingType == MeetingType.WEBINAR && hiveEnabled)

        val canDecrementPage = newPage > 0 && !(meetingType == MeetingType.WEBINAR && hiveEnabled)

        val currentPageState = GridInfo(lastPage, newPage, canIncrementPage, canDecrementPage)

        if (currentPageState != pageState) {
            pageState = currentPageState
        }
    }

    /**
     * Builds fresh Participant objects for the peers that have a screen-share track, for the
     * Flutter screen-share update. Only the constructor values and the video and screen-share
     * tracks are copied across.
     */
    fun currentPeers(): ArrayList<Participant> =
        joinedParticipants
            .filter { it.screenShareTrack != null }
            .mapTo(ArrayList<Participant>()) {
                Participant(
                    it.id,
                    it.userId,
                    it.name,
                    it.picture,
                    it.isHost,
                    it.clientSpecificId,
                    it.flags,
                    it.presetName,
                    this,
                    peerRegistry,
                ).apply {
                    videoTrack = it.videoTrack
                    screenShareTrack = it.screenShareTrack
                }
            }

    /**
     * data is a peer id; an id that is not joined is logged and leaves activeSpeakerId unchanged.
     */
    fun onActiveSpeaker(data: String) {
        MeetingLogger.logDebug("ParticipantController::onActiveSpeaker::", null)
        val participant =
            joinedParticipants.snapshot().firstOrNull { it.id == data }
        if (participant != null) {
            activeSpeakerId = participant.id
            emitEvent {
                it.onActiveSpeakerChanged(participant)
            }
        } else {
            MeetingLogger.logWarn("ParticipantController::onActiveSpeaker::did not find active", null)
        }
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
    }

    /**
     * Turns a join message into a Participant. With hiveEnabled, details other than the id come
     * from hivePeerInfoCache or a socket lookup. Recorders and hidden peers other than self go to
     * waitingPeers. Everyone else is added to joinedParticipants once and announced; without
     * hiveEnabled they also take a free grid slot.
     */
    fun onPeerJoined(meetingPeerUser: WebSocketMeetingPeerUser) {
        val peer: Participant = if (hiveEnabled) {
            val selfId = selfParticipant.id
            val peerId = meetingPeerUser.id
            if (peerId == selfId) {
                selfParticipant
            } else {
                // runBlocking holds the calling thread until the cache check or the socket lookup
                // returns.
                val peerInfo = runBlocking(scope.coroutineContext) {
                    hivePeerInfoCache[peerId] ?: getHiveRoomPeerInfoFromSocketRoom(peerId)
                }
                // A known StageState maps to the matching StageStatus and any other state maps to
                // OFF_STAGE; missing info gives null, which is logged and stored as OFF_STAGE.
                val stageStatus = when (peerInfo?.stageStatus) {
                    null -> null
                    StageState.REQUESTED_TO_JOIN_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                    StageState.ACCEPTED_TO_JOIN_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                    StageState.ON_STAGE -> StageStatus.ON_STAGE
                    else -> StageStatus.OFF_STAGE
                }
                if (stageStatus == null) {
                    MeetingLogger.logWarn(
                        "ParticipantController::onPeerJoined::hive stageStatus received for $peerId is null"
                    )
                }
                val flags = MeetingPeerFlags(
                    hiddenParticipant = peerInfo?.flags?.hiddenParticipant ?: false,
                    recorder = peerInfo?.flags?.recorderType == "RECORDER"
                )
                // The id and viewType stay from the socket message. The other fields come from the
                // peer info and are null or false when no info was found. The recorder flag is set
                // only for recorderType "RECORDER".
                val hivePeerUser = meetingPeerUser.copy(
                    name = peerInfo?.displayName,
                    picture = peerInfo?.displayPictureUrl,
                    flags = flags,
                    clientSpecificId = peerInfo?.customParticipantId,
                    participantMetadata = MeetingPeerMetadata(meetingPeerUser.participantMetadata.viewType, peerInfo?.presetName),
                    stageStatus = stageStatus ?: StageStatus.OFF_STAGE,
                )
                WebSocketMeetingPeerUser.toParticipant(hivePeerUser, selfParticipant, this, peerRegistry)
            }
        } else {
            WebSocketMeetingPeerUser.toParticipant(meetingPeerUser, selfParticipant, this, peerRegistry)
        }

        // Recorders and hidden participants are kept apart unless it is self
        if ((peer.flags.recorder || peer.flags.hiddenParticipant) && peer.id != selfParticipant.id) {
            // These peers never reach joinedParticipants or the grid and get no join event;
            // onPeerLeft finds them in waitingPeers.
            waitingPeers.add(peer)
            return
        }

        // Add to joined participants
        if (joinedParticipants.findFirst { it.id == peer.id } == null) {
            // A repeated join does not add a second entry, but onParticipantJoin is still emitted.
            joinedParticipants.add(peer)
        }
        updatePageState(pageState.currentPageNumber)

        emitEvent {
            it.onParticipantJoin(peer)
        }

        // Add to active participants if eligible
        if (activeParticipants.size < maxVideoCount && !peer.flags.hiddenParticipant) {
            // Only the non-hive path fills the grid here; on the hive path the grid comes from
            // ranking.
            if (activeParticipants.items
                    .firstOrNull { it.id == peer.id } == null && !hiveEnabled
            ) {
                activeParticipants.add(peer)
                emitEvent {
                    val seen = HashSet<String>()
                    val deduplicatedList = activeParticipants.filter { participant -> seen.add(participant.id) }

                    it.setParticipants(deduplicatedList)
                }
            }
        }
    }

    /**
     * Removes a departing peer. An id that is only in waitingPeers is removed from there and
     * nothing else happens, and an id in neither list changes nothing. A joined peer has its
     * screen share ended, is unpinned if pinned, and leaves both lists; then its page is reloaded.
     * If the grid emptied on page 3 of several, page 2 loads; on page 1 or below, page 0 loads.
     */
    fun onPeerLeft(data: WebSocketPeerLeftModel) {
        val participant =
            joinedParticipants.findFirst { it.id == data.id }

        var removedFromWaitingList = false
        if (participant == null) {
            removedFromWaitingList = waitingPeers.removeMatching { it.id == data.id }
        }

        // Computed before removal: it is true only when the peer was on the page-0 grid.
        val shouldRefreshMeeting =
            activeParticipants.items.any { it.id == participant?.id } &&
                    pageState.currentPageNumber == 0

        if (!removedFromWaitingList && participant != null) {
            val wasOnScreen = participant.screenShareTrack != null
            if (wasOnScreen) {
                participantListener?.removeListener(participant)
                emitEvent { it.onScreenShareEnded(participant) }
            }
            if (pinnedPeerId != null && participant.id == pinnedPeerId) {
                // The pinned peer is the leaving participant, looked up again before it is removed
                // from joinedParticipants.
                val pinnedPeer =
                    joinedParticipants.findFirst { it.id == pinnedPeerId }
                pinnedPeerId = null
                if (pinnedPeer != null) {
                    controllerScope.launch { pinnedPeer.emitEvent { it.onUnpinned() } }
                    emitEvent { it.onParticipantUnpinned(pinnedPeer) }
                }
            }
            joinedParticipants.remove(participant)
            participantListener?.addListener(participant)

            val removedFromCurrentUI = activeParticipants.removeMatching {
                it.id == participant.id
            }
            // Page state is recomputed with the smaller joined count before setPage runs.
            updatePageState(pageState.currentPageNumber)
            if (removedFromCurrentUI) {
                if (activeParticipants.isEmpty()) {
                    scope.launch {
                        val state = pageState
                        if (state.currentPageNumber > 1 && state.pageCount > 1) {
                            setPage(state.currentPageNumber - 1)
                        } else {
                            setPage(0)
                        }
                    }
                } else {
                    scope.launch { setPage(pageState.currentPageNumber) }
                }
            } else {
                // The page is reloaded even when the peer was not on screen, because its removal
                // can shift who falls on the current page.
                scope.launch { setPage(pageState.currentPageNumber) }
            }

            emitEvent { it.onParticipantLeave(participant) }
        }

        // A hive grid that showed the peer is rebuilt from the ranking.
        if (hiveEnabled && shouldRefreshMeeting) {
            scope.launch { refreshGridParticipants(false) }
        }
    }

    /**
     * With hiveEnabled the id is a peer id and that peer's video is turned off. Without it, the id
     * is resolved through the consumers list: audio consumers are ignored, camera video is turned
     * off, and a screen-share consumer clears screenShareTrack and ends the share.
     */
    fun onPeerVideoMuted(data: WebSocketConsumerClosedModel) {
        val id = data.id

        val joined = joinedParticipants
        val listener = participantListener

        if (hiveEnabled) {
            val joinedParticipant = joined.findFirst { it.id == id }

            if (joinedParticipant == null) {
                MeetingLogger.logWarn(
                    "ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $id not found"
                )
                return
            }

            joinedParticipant.setVideoEnabled(false)

            listener?.addListener(joinedParticipant)

            notifyVideoChanged(joinedParticipant)
            return
        }

        // In non-hive meetings the id is a consumer id
        val kind = if (consumers != null) {
            // An id missing from the consumers list throws IllegalArgumentException before
            // anything is changed.
            val consumer = consumers.consumers.firstOrNull { it.id == id }
            consumer?.kind ?: throw IllegalArgumentException("consumer with $id not found")
        } else {
            null
        }

        if ("audio" == kind) {
            return
        }

        // With no consumers controller, execution falls through to the final warning.
        if (consumers != null) {
            val appData = consumers.consumers.firstOrNull { it.id == id }?.appData

            if (appData != null) {
                val peerId = appData.peerId
                val joinedParticipant = joined.findFirst { it.id == peerId }

                if (joinedParticipant == null) {
                    MeetingLogger.logWarn(
                        "ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $peerId not found"
                    )
                    return
                }

                if (!appData.screenShare) {
                    joinedParticipant.setVideoEnabled(false)

                    listener?.addListener(joinedParticipant)
                    notifyVideoChanged(joinedParticipant)
                } else {
                    joinedParticipant.screenShareTrack = null

                    listener?.removeListener(joinedParticipant)
                    emitEvent { it.onScreenShareEnded(joinedParticipant) }
                }
                return
            }
        }

        MeetingLogger.logWarn(
            "ParticipantController::onPeerVideoMuted::appData for consumerId $id not found"
        )
    }

    /**
     * Unpins the old peer before pinning the new one, so at most one peer is pinned. A null or
     * empty id only unpins. pinnedPeerId is set even when the id is not joined, but then no pin
     * events are sent.
     */
    fun onPinPeer(id: String?) {
        MeetingLogger.logInfo("ParticipantController::onPinPeer", null)
        val oldPinnedPeerId = this.pinnedPeerId
        val joinedParticipants = this.joinedParticipants

        // Unpin previously pinned participant, if exists
        if (oldPinnedPeerId != null) {
            MeetingLogger.logInfo("ParticipantController::onPinPeer::unpinning $oldPinnedPeerId", null)
            val oldPinnedPeer =
                joinedParticipants.findFirst { it.id == oldPinnedPeerId }
            this.pinnedPeerId = null
            if (oldPinnedPeer != null) {
                emitParticipantEvent(oldPinnedPeer.id) { it.onUnpinned() }
                emitEvent { it.onParticipantUnpinned(oldPinnedPeer) }
            }
        }

        // If a new peer is pinned (an empty id, as the socket service unpins, pins nobody)
        if (!id.isNullOrEmpty()) {
            MeetingLogger.logInfo("ParticipantController::onPinPeer::pinning $id", null)
            // Stored before the lookup, so a later join or leave of this id is treated as the
            // pinned peer.
            this.pinnedPeerId = id
            val newPinnedPeer =
                joinedParticipants.findFirst { it.id == this.pinnedPeerId }
            if (newPinnedPeer != null) {
                emitParticipantEvent(newPinnedPeer.id) { it.onPinned() }
                emitEvent { it.onParticipantPinned(newPinnedPeer) }
            }

            // The pinned peer's media is consumed whether or not it is in the current grid.
            if (hiveController is HiveController) {
                scope.launch {
                    (hiveController as HiveController).consumePeer(id)
                }
            }
        }
    }

    /**
     * Acts only while currentPage is 0. Without hiveEnabled, self is added to the ids when listed,
     * when the list fills the grid, or when self is on stage, and the list goes to
     * updateParticipants. With hiveEnabled, selected ids get ranks 1, 2 and so on, and compulsory
     * ids get -1, -2 and so on: peerIds [A,B] with compulsory [C] give (A,1), (B,2), (C,-1).
     */
    fun onSelectedPeers(selectedPeersModel: WebSocketSelectedPeersModel) {
        if (currentPage == 0) {
            val selectedPeers = ArrayList<String>()
            selectedPeers.addAll(selectedPeersModel.peerIds)

            val droppedPeers = ArrayList<String>()
            // A null compulsory list adds no entries.
            droppedPeers.addAll(selectedPeersModel.compulsoryPeers ?: emptyList())

            if (!hiveEnabled) {
                if (selectedPeersModel.peerIds.contains(selfParticipant.id) ||
                    selectedPeersModel.peerIds.size >= maxVideoCount ||
                    selfParticipant.stageStatus == StageState.ON_STAGE
                ) {
                    selectedPeers.add(selfParticipant.id)
                }
                updateParticipants(
                    peerIds = selectedPeers,
                    newPage = 0,
                    oldPage = pageState.currentPageNumber,
                )
            } else {
                val selectedPeersPairList =
                    ArrayList(
                        selectedPeers
                            .mapIndexed { index, id ->
                                PeerWithPriority(
                                    id,
                                    index + 1,
                                )
                            }
                    )

                selectedPeersPairList.addAll(
                    droppedPeers
                        .mapIndexed { index, id ->
                            PeerWithPriority(
                                id,
                                -(index + 1),
                            )
                        },
                )

                // An empty message leaves the ranking untouched.
                if (selectedPeersPairList.size > 0) {
                    updateGridPeers(
                        peerIndexPair = selectedPeersPairList,
                        replace = false,
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun excludePeers(current: List<Participant>, other: List<Participant>): ArrayList<Participant> {
            return ArrayList(current.filter { id -> other.find { it.id == id.id } == null })
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    /**
     * Calls super.emitEvent directly, so the snapshot is sent even before the room is joined and
     * without a preceding event.
     */
    fun refreshRoomParticipants() {
        super.emitEvent {
            it.onUpdate(RoomParticipants(this@ParticipantController, peerRegistry, waitlistController))
        }
    }

    override fun onRoomEnded() {
        // No specific action required when room ends
    }

    override fun onRoomLeft() {
        // No specific action required when room is left
    }

    /**
     * The lookup happens when the launched coroutine runs, so a peer removed in the meantime gets
     * no event.
     */
    fun emitParticipantEvent(
        participantId: String,
        event: (ParticipantListener) -> Unit,
    ) {
        controllerScope.launch {
            joinedParticipants.findFirst { it.id == participantId }?.emitEvent(event)
        }
    }

    override fun onAudioStop() {
        // No specific action required when audio stops
    }

    /**
     * Returns null when there is no hiveService or the call throws; the result is not stored in
     * hivePeerInfoCache.
     */
    suspend fun getHiveRoomPeerInfoFromSocketRoom(peerId: String): RoomPeerInfo? {
        return try {
            hiveService?.getPeerInfo(peerId)
        } catch (e: Exception) {
            MeetingLogger.logWarn(
                "ParticipantController::getHiveRoomPeerInfo::failed, " + e.message
            )
            null
        }
    }

    /**
     * roomJoined is set first so that events from the initial peers are emitted. Self is added
     * once, and each listed peer goes through onPeerJoined. A non-empty pinned id replaces
     * pinnedPeerId without an unpin event for any earlier pin.
     */
    fun onJoinRoom(message: WebSocketJoinRoomModel) {
        roomJoined = true
        if (joinedParticipants.findFirst { it.id == selfParticipant.id } == null) {
            joinedParticipants.add(selfParticipant)
        }
        val peers = message.peers
        if (!peers.isEmpty()) {
            for (peer in peers) {
                onPeerJoined(peer)
            }
        }
        val pinnedId = message.pinnedPeerId
        if (pinnedId != null && pinnedId.length > 0) {
            pinnedPeerId = pinnedId
            val pinnedPeer = joinedParticipants.findFirst { it.id == pinnedPeerId }
            if (pinnedPeer != null) {
                emitParticipantEvent(pinnedPeer.id) { it.onPinned() }
                emitEvent { it.onParticipantPinned(pinnedPeer) }
            }
        }
    }

    override fun onAudioStart() {
        // No specific action required when audio starts
    }

    override fun onLeaveRoom() {
        // No specific action required when leaving the room
    }

    /**
     * Sends only the audio flag to the participant's own listeners.
     */
    fun notifyParticipantUpdated(participant: Participant) {
        emitParticipantEvent(participant.id) { it.onAudioUpdate(participant.audioEnabled) }
    }

    override fun onReconnect() {
    }

    /**
     * An unknown peer id is logged and changes nothing.
     */
    fun onPeerAudioMuted(muteModel: WebSocketPeerMuteModel) {
        val joinedParticipant =
            joinedParticipants.findFirst { it.id == muteModel.peerId }

        if (joinedParticipant == null) {
            MeetingLogger.logWarn(
                "ParticipantController::onPeerAudioMuted::joinedParticipant with peerId ${muteModel.peerId} not found"
            )
            return
        }

        // Update audio state (false = muted)
        joinedParticipant.setAudioEnabled(false)

        // Notify about participant update
        notifyParticipantUpdated(joinedParticipant)
    }

    /**
     * An unknown peer id is logged and changes nothing.
     */
    fun onPeerAudioUnmuted(muteModel: WebSocketPeerMuteModel) {
        val joinedParticipant =
            joinedParticipants.findFirst { it.id == muteModel.peerId }

        if (joinedParticipant == null) {
            MeetingLogger.logWarn(
                "ParticipantController::onPeerAudioUnmuted::joinedParticipant with peerId ${muteModel.peerId} not found"
            )
            return
        }

        // Update audio state (true = unmuted)
        joinedParticipant.setAudioEnabled(true)

        // Notify about participant update
        notifyParticipantUpdated(joinedParticipant)
    }

    /**
     * Sends the room-level and per-participant events, then gives Flutter the full list of peers
     * that currently have a screen-share track; it does not set a track itself.
     */
    fun onPeerScreenShareStarted(participant: Participant) {
        emitEvent { it.onScreenShareStarted(participant) }
        emitParticipantEvent(participant.id) { it.onScreenShareStarted() }
        val screenShareUpdate = FlutterEvent.OnScreenShareUpdate(
            currentPeers(),
        )
        flutterNotifier.notifyEvent(screenShareUpdate)
    }

    /**
     * An unknown peer gets no events. For a known peer, listeners are told before
     * participantListener.removeListener runs.
     */
    fun onPeerScreenSharedEnded(peer: Participant) {
        val joinedScreenShareParticipant =
            joinedParticipants.findFirst { it.id == peer.id }

        if (joinedScreenShareParticipant == null) {
            MeetingLogger.logWarn(
                "ParticipantController::onPeerScreenSharedEnded::screenSharingParticipant with peerId ${peer.id} not found"
            )
            return
        }
        emitEvent { it.onScreenShareEnded(peer) }
        emitParticipantEvent(joinedScreenShareParticipant.id) { it.onScreenShareEnded() }
        val screenShareUpdate = FlutterEvent.OnScreenShareUpdate(
            currentPeers(),
        )
        flutterNotifier.notifyEvent(screenShareUpdate)
        participantListener?.removeListener(joinedScreenShareParticipant)
    }

    /**
     * Only the hive path acts here: resumedModel.id is read as a peer id, and without hiveEnabled
     * the message is ignored.
     */
    fun onPeerVideoUnmuted(resumedModel: WebSocketConsumerResumedModel) {
        if (hiveEnabled) {
            val joinedParticipant =
                joinedParticipants.findFirst { it.id == resumedModel.id }
            if (joinedParticipant == null) {
                MeetingLogger.logWarn(
                    "ParticipantController::onPeerVideoUnmuted::joinedParticipant with peerId ${resumedModel.id} not found"
                )
                return
            }

            // Update video state (true = unmuted)
            joinedParticipant.setVideoEnabled(true)

            // Notify about participant update
            notifyVideoChanged(joinedParticipant)
        }
    }

    /**
     * Sends only the video flag to the participant's own listeners, on controllerScope.
     */
    fun notifyVideoChanged(participant: Participant) {
        emitParticipantEvent(participant.id) { it.onVideoUpdate(participant.videoEnabled) }
    }
}
