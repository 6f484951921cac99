package app.media3;

import app.core.VideoView;
import app.feature.MeetingParticipant;

import participants.Participant;

/**
 * Listener registration plus two ways to get a VideoView for a participant.
 */
public interface ParticipantEventCallback {
    void stop();

    void start();

    void removeListener(final MeetingParticipant listener);

    void addListener(final MeetingParticipant listener);

    VideoView buildRequest(final Participant participant);

    VideoView createRequest(final Participant participant);
}
