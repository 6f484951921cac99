package app.controllers

/** A producer the media engine asks the room node to create: its transport, kind and RTP parameters (JSON text). */
data class ProduceData(val transportId: String, val kind: String, val rtpParameters: String, val appData: String?)
