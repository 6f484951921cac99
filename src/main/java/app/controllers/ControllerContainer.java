package app.controllers;

import app.media.HiveMediaHandler;
import app.media.EventBus;
import app.media.MediaEngine;
import app.chat.BaseChatController;
import callstats.CallStats;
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

    MediaEngine getMediaController();

    /**
     * Socket listeners in this package publish their ControllerEvent values through this sink.
     */
    EventController getEventSink();

    MeetingSession getRecordingController();

    SessionCredentials getHttpClient();

    /** The hive media session of the socket service. */
    HiveMediaHandler getHive();

    /** The call-stats client of the session. */
    CallStats getCallStats();

    /** The self controller under the name the media engine reads it by. */
    default ListenerHub getSelfController() {
        return getRoomConfig();
    }

    /** The meeting session under the names the media engine reads it by. */
    default MeetingSession getMetaController() {
        return getRecordingController();
    }

    default MeetingSession getRoomMetaController() {
        return getRecordingController();
    }

    /** The room-node socket under the name the media engine reads it by. */
    default RoomNodeSocketService getRoomNodeSocketService() {
        return getMediaSettings();
    }
}
