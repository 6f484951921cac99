/*
 * Builds transports that share one handler factory and announces each one on a shared event flow.
 * Construction calls initialize() on a handler from the factory, so it must run before any
 * transport is created.
 */
package hive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import media.rtp.Logger2
import java.util.UUID

class HiveDevice(
  initializer: ProducerInitializer,
  private val coroutineScope: CoroutineScope,
  private val logger: Logger2
) {
  private val handlerFactory = initializer.lazyProvider
  val events = MutableSharedFlow<TrackEvent>()

  init {
    handlerFactory().initialize()
  }

  suspend fun _createTransport(transportOptions: TransportOptions): HiveTransport {

    // The caller's id and handler are dropped: each transport gets a fresh random id and the
    // device's own handler factory.
    val options =
      TransportOptions(
        id = UUID.randomUUID().toString(),
        transportOptions.direction,
        handler = handlerFactory,
        iceServers = transportOptions.iceServers,
        iceParameters = transportOptions.iceParameters,
        appData = transportOptions.appData,
        userData = transportOptions.userData,
        deviceInfo = transportOptions.deviceInfo
      )
    val t = HiveTransport(options, coroutineScope, logger)
    // The flow has no replay or buffer, so emit waits for every current subscriber to take the
    // event; with no subscribers the event is lost.
    events.emit(TrackEvent("newtransport", t))
    return t
  }
}
