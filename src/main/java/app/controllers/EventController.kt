/*
 * Fans controller events out to registered sinks and listeners. onEvent first hands each event to
 * every sink, synchronously on the calling thread. It then launches a coroutine in controllerScope
 * that switches to Dispatchers.Main and routes the event by type to participant, peer or
 * live-stream listeners, reading the pinned peer id, session id or chat snapshot from the service
 * container as it goes. A PausedEvent drops all participant and peer listeners once they have been
 * told, so those listeners must register again after a pause; live-stream listeners and sinks are
 * kept.
 */
package app.controllers

import listeners.LiveStreamListener
import db.ParticipantListener
import db.PeerListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class EventController(controllerContainer: ServiceContainer) : BaseController(controllerContainer),
    EventSink {
    /**
     * These are copy-on-write lists, so each for-loop below walks a snapshot taken when that loop
     * starts, and listeners added or removed during a dispatch only take part from the next loop.
     */
    private val participantListeners = CopyOnWriteArrayList<ParticipantListener>()
    private val peerListeners = CopyOnWriteArrayList<PeerListener>()
    private val mediaListeners = CopyOnWriteArrayList<LiveStreamListener>()
    /**
     * Sinks are kept in a set, so adding an equal sink twice keeps one entry, and that sink still
     * gets each event once.
     */
    private val sinks = CopyOnWriteArraySet<EventSink>()

    override fun onEvent(eventType: ControllerEvent) {
        // Sinks are called before the coroutine is launched, so they see each event earlier than
        // the listeners, which only get it later on the main thread.
        sinks.forEach { it.onEvent(eventType) }
        // onEvent returns without waiting for this block, and every listener callback runs on
        // Dispatchers.Main.
        controllerScope.launch {
            withContext(Dispatchers.Main) {
                val container = controllerContainer
                // These locals refer to the same list objects and are not copies; the snapshot
                // comes from each loop's own iterator.
                val localParticipantListeners = participantListeners
                val localPeerListeners = peerListeners
                val localMediaListeners = mediaListeners

                // Singleton events are matched with ==, and events that carry data are matched
                // with is; an event that matches no branch is ignored here, though the sinks have
                // already seen it.
                when {
                    eventType == ControllerEvent.ReadyEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onReady()
                        }
                    }

                    // Peer listeners get the pinned peer id first, then the recording session id,
                    // and only after that do participant listeners get onStopped.
                    eventType == ControllerEvent.StoppedEvent -> {
                        for (listener in localPeerListeners) {
                            listener.onPinnedPeer(container.participantController.pinnedPeerId)
                        }
                        for (listener in localPeerListeners) {
                            listener.onSessionIdChanged(container.recordingController.id)
                        }
                        for (listener in localParticipantListeners) {
                            listener.onStopped()
                        }
                    }

                    eventType is ControllerEvent.ExceptionEvent -> {
                        val throwable = eventType.exception
                        for (listener in localParticipantListeners) {
                            listener.onException(throwable)
                        }
                    }

                    eventType == ControllerEvent.ResumedEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onResumed()
                        }
                    }

                    eventType == ControllerEvent.StartedEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onStarted()
                        }
                    }

                    eventType == ControllerEvent.PausedEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onPaused()
                        }
                        // The clear runs after onPaused, so the current participant and peer
                        // listeners are told once and then dropped.
                        clearListeners()
                    }

                    eventType is ControllerEvent.PayloadEvent -> {
                        for (listener in localParticipantListeners) {
                            // Each participant listener gets the whole payload first, then an
                            // active-tab change built from that payload's id and tabType.
                            val payload = eventType.payload
                            listener.onPayloadReceived(payload)
                            listener.onActiveTabChanged(payload.id, payload.tabType)
                        }
                    }

                    eventType == ControllerEvent.ResetEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onReset()
                        }
                    }

                    eventType is ControllerEvent.ParticipantJoinedEvent -> {
                        for (listener in localParticipantListeners) {
                            listener.onParticipantJoined()
                        }
                        // Once the join has been announced, peer listeners are sent the current
                        // pinned peer id.
                        for (listener in localPeerListeners) {
                            listener.onPinnedPeer(container.participantController.pinnedPeerId)
                        }
                    }

                    eventType is ControllerEvent.ErrorEvent -> {
                        val throwable = eventType.cause
                        for (listener in localParticipantListeners) {
                            listener.onError(throwable)
                        }
                    }

                    eventType == ControllerEvent.StartingEvent -> {
                        for (listener in localMediaListeners) {
                            listener.liveStreamStarting()
                        }
                    }

                    // All live-stream listeners get a chat snapshot before any of them gets
                    // liveStreamStarted; LiveStreamUrlLoader posts this event right after it sets
                    // the status to STARTED.
                    eventType == ControllerEvent.DisconnectedEvent -> {
                        for (listener in localMediaListeners) {
                            // snapshot() is called once for each listener, so each listener may
                            // receive a different snapshot object.
                            listener.liveStreamStateUpdate(container.chatController.snapshot())
                        }
                        for (listener in localMediaListeners) {
                            listener.liveStreamStarted()
                        }
                    }

                    eventType == ControllerEvent.StoppingEvent -> {
                        for (listener in localMediaListeners) {
                            listener.liveStreamEnding()
                        }
                    }

                    // This has the same two-pass shape as the DisconnectedEvent branch, but it
                    // finishes with liveStreamEnded.
                    eventType == ControllerEvent.ConnectingEvent -> {
                        for (listener in localMediaListeners) {
                            listener.liveStreamStateUpdate(container.chatController.snapshot())
                        }
                        for (listener in localMediaListeners) {
                            listener.liveStreamEnded()
                        }
                    }

                    // Again a snapshot pass comes first, and then liveStreamErrored is called on
                    // each listener.
                    eventType == ControllerEvent.FailedEvent -> {
                        for (listener in localMediaListeners) {
                            listener.liveStreamStateUpdate(container.chatController.snapshot())
                        }
                        for (listener in localMediaListeners) {
                            listener.liveStreamErrored()
                        }
                    }

                    eventType is ControllerEvent.ProgressEvent -> {
                        // The event's progress value is passed on unchanged as the viewer count.
                        val progress = eventType.progress
                        for (listener in localMediaListeners) {
                            listener.viewerCountUpdate(progress)
                        }
                    }

                    eventType is ControllerEvent.StagePeersEvent -> {
                        val peers = eventType.stagePeers
                        for (listener in localPeerListeners) {
                            listener.onStagePeers(peers)
                        }
                    }

                    eventType is ControllerEvent.PeersUpdatedEvent -> {
                        val peers = eventType.peers
                        for (listener in localPeerListeners) {
                            listener.onPeersUpdated(peers)
                        }
                    }

                    eventType == ControllerEvent.IdleEvent -> {
                        // No listener is called for this event; instead ResetChatAction is emitted
                        // through roomConfig, so chat consumers reset their chat.
                        container.roomConfig.emitEvent(ResetChatAction)
                    }
                }
            }
        }
    }

    /**
     * Each add or remove returns the list's Boolean result. Lists keep duplicates, so a listener
     * added twice is called twice per event, and one remove call drops only the first copy.
     */
    fun addParticipantListener(listener: ParticipantListener) = participantListeners.add(listener)
    fun removeParticipantListener(listener: ParticipantListener) = participantListeners.remove(listener)
    fun addPeerListener(listener: PeerListener) = peerListeners.add(listener)
    fun removePeerListener(listener: PeerListener) = peerListeners.remove(listener)
    fun addLiveStreamListener(listener: LiveStreamListener) = mediaListeners.add(listener)
    /** [sink] gets every event, as it is posted. */
    fun addSink(sink: EventSink) = sinks.add(sink)
    fun removeLiveStreamListener(listener: LiveStreamListener) = mediaListeners.remove(listener)

    /**
     * Only participant and peer listeners are cleared here; live-stream listeners and sinks stay
     * registered.
     */
    fun clearListeners() {
        participantListeners.clear()
        peerListeners.clear()
    }
}
