/*
 * MediaConnection that also exposes room and state, each with a setter, and peers and
 * participants. Those last two come back as raw ArrayLists with no element type.
 */
package app.media3;

import java.util.ArrayList;

import app.media.MediaConnection;

import participants.AudioDeviceInfo;
import participants.ParticipantTransport;

public interface HiveController extends MediaConnection {
    AudioDeviceInfo getRoom();

    ArrayList getPeers();

    ParticipantTransport getState();

    void setState(final ParticipantTransport state);

    void setRoom(final AudioDeviceInfo room);

    ArrayList getParticipants();
}
