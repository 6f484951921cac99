package app.controllers

import participants.Participant

/** Matches participants whose screenShareTrack is set. */
internal object NonNullPeerFilter :
  (Participant) -> Boolean {
  /**
   * Only the screen share track is checked; participants without one never match.
   */
  override fun invoke(it: Participant): Boolean = it.screenShareTrack != null
}
