package app.controllers;

import app.media.EventBus;
import app.chat.BaseChatController;
import app.http.SessionCredentials;
import app.media3.SessionContext;
import app.plugins.PluginsController;
import app.polls.BasePollsController;
import app.realtime.EventParserImpl;
import app.realtime.RoomNodeSocketService;
import app.stage.StageControllerBase;
import app.events2.ControllerListener;
import app.events2.EventEmitter;
import participants.DyteRoomParticipants;
import socketservice.IxtarixSocketService;

/**
 * Gives access to every controller and service of one session. Pick a getter by its return type:
 * getLogger, for example, returns StageControllerBase.
 */
public interface ControllerContainer {
    MediaSoupController getRoomController();

    DyteRoomParticipants getSessionStore();

    BasePollsController getAnalytics();

    BaseChatController getNetworkClient();

    EventParserImpl getTimer();

    RoomNodeSocketService getMediaSettings();

    ParticipantController getParticipantController();

    MediaSessionApi getStageState();

    ListenerHub getRoomConfig();

    LiveStreamController getChatController();

    SessionContext getPermissions();

    StageControllerBase getLogger();

    EventBus getEventBus();

    PluginsController getStorage();

    EventEmitter<ControllerListener> getSubscriptions();

    IxtarixSocketService getSocket();

    PeerConsumerList getMediaController();

    /**
     * Socket listeners in this package publish their ControllerEvent values through this sink.
     */
    EventController getEventSink();

    MeetingSession getRecordingController();

    SessionCredentials getHttpClient();
}
