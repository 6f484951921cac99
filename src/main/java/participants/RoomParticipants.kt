/*
 * Gives DyteRoomParticipants the shorter name that ParticipantCollection.onUpdate takes.
 */
package participants

typealias RoomParticipants = DyteRoomParticipants
