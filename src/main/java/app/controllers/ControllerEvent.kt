/*
 * Closed set of events that the controllers send to the event sink. They cover livestream and
 * connection states, readiness, errors, joined participants, peer lists and progress. A when over
 * ControllerEvent can therefore be exhaustive without an else branch.
 */
package app.controllers

import app.feature.PluginSession
import participants.LocalPeer
import participants.Participant
import spotlight.ActiveTab

sealed class ControllerEvent {
    class PayloadEvent internal constructor(val payload: ActiveTab) : ControllerEvent()
    object IdleEvent : ControllerEvent()
    object ConnectingEvent : ControllerEvent()
    object StoppingEvent : ControllerEvent()
    object FailedEvent : ControllerEvent()
    object DisconnectedEvent : ControllerEvent()
    object StartingEvent : ControllerEvent()
    object StartedEvent : ControllerEvent()
    object StoppedEvent : ControllerEvent()
    class ExceptionEvent internal constructor(val exception: Exception) : ControllerEvent()

    object ReadyEvent : ControllerEvent()
    /**
     * Unlike ExceptionEvent, the cause here may be null.
     */
    class ErrorEvent internal constructor(val cause: Exception?) : ControllerEvent()

    object ResetEvent : ControllerEvent()

    /**
     * participant is a plain constructor parameter, not a property, so receivers of this event
     * cannot read it.
     */
    class ParticipantJoinedEvent internal constructor(participant: LocalPeer) :
        ControllerEvent()

    object PausedEvent : ControllerEvent()
    object ResumedEvent : ControllerEvent()
    object ClosedEvent : ControllerEvent()

    /**
     * Both list events accept null, so receivers must handle a missing list as well as an empty
     * one.
     */
    class PeersUpdatedEvent internal constructor(val peers: List<PluginSession>?) :
        ControllerEvent()

    class StagePeersEvent internal constructor(val stagePeers: List<Participant>?) :
        ControllerEvent()

    class ProgressEvent internal constructor(val progress: Int) : ControllerEvent()
}
