package core

/** A camera of the device, as the bridge lists and selects it. */
typealias VideoDevice = participants.ParticipantTransport
