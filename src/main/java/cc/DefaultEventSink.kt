/*
 * Another name for EventChannelSink, which passes each event map to Dart.
 */
package cc

typealias DefaultEventSink = channels.EventChannelSink
