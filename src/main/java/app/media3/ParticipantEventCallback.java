/*
 * Interface that pairs start and stop with adding and removing participant listeners. Two further
 * methods each turn a Participant into a VideoView.
 */
package app.media3;

import app.core.VideoView;
import app.feature.DyteMeetingParticipant;

import participants.Participant;

public interface ParticipantEventCallback {
    void stop();

    void start();

    void removeListener(final DyteMeetingParticipant listener);

    void addListener(final DyteMeetingParticipant listener);

    VideoView buildRequest(final Participant participant);

    VideoView createRequest(final Participant participant);
}
