/*
 * Lets the feature code name DyteMeetingParticipant as MeetingParticipant.
 */
package app.feature

typealias MeetingParticipant = DyteMeetingParticipant
