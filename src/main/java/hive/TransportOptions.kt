/*
 * Pairs a transport id, direction and handler factory with the ICE, app, user and device data that
 * ProducerState keeps.
 */
package hive

import app.hive.HiveHandler
import app.media2.IceParameters
import rtc.encoding.IceServer
import app.media.rtc.TransceiverDirection as TransportDirection

class TransportOptions
constructor(
  val id: String?,
  val direction: TransportDirection,
  val handler: (() -> HiveHandler)?,
  iceServers: List<IceServer>,
  iceParameters: IceParameters?,
  appData: Map<String, Any?>?,
  userData: Any?,
  deviceInfo: Map<String, Any>?
) :
  ProducerState(iceServers, iceParameters, appData, userData, deviceInfo) {
  // Caller form: id and handler start as null, and HiveDevice._createTransport supplies a random
  // id and its own factory.
  constructor(
    direction: TransportDirection,
    iceServers: List<IceServer>,
    iceParameters: IceParameters?,
    appData: Map<String, Any?>?,
    userData: Any?,
    deviceInfo: Map<String, Any>?
  ) : this(null, direction, null, iceServers, iceParameters, appData, userData, deviceInfo)
}
