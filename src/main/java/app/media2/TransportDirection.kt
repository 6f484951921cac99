package app.media2

/** A transport either sends (produces) or receives (consumes). */
enum class TransportDirection { send, recv }

/** Whether the loaded device can send audio and video to the router. */
class CanProduceFlags(val audio: Boolean, val video: Boolean)

/** The SCTP streams a handler supports for data channels. */
class SctpCapabilities(val numStreams: NumSctpStreams)
