/*
 * Interface handing out a session's shared parts. Go by each getter's return type, since getAudio
 * yields the WebViewController and getDevices the PlatformPermissionsUtils.
 */
package app.media3;

import app.controllers.Controller;
import app.controllers.ControllerContainer;

import participants.VideoScaleType;

public interface SessionContext {
    void setConfig(final Controller controller);

    VideoScaleType getLayout();

    WebViewController getAudio();

    LocalMediaHandler getEvents();

    ControllerContainer getVideo();

    VideoViewManager getSession();

    PlatformPermissionsUtils getDevices();

    PlatformUtils getMedia();
}
