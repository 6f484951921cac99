/*
 * Holder for a producer's ICE servers, ICE parameters, app data, user data and device info. Each
 * value is stored exactly as passed, with no null or content checks, and the fields are final but
 * the list and maps stay changeable.
 */
package hive;

import java.util.List;
import java.util.Map;

import app.media2.IceParameters;
import rtc.encoding.IceServer;

public class ProducerState {
    public final List<IceServer> iceServers;
    public final IceParameters iceParameters;
    public final Map<String, Object> appData;

    public final Object userData;

    public final Map<String, Object> deviceInfo;

    /**
     * deviceInfo is cast to Map<String, Object> without copying.
     */
    public ProducerState(final List<IceServer> iceServers, final IceParameters iceParameters,final Map<String , Object> appData, final Object userData, final Map<String , ?> deviceInfo) {
        this.iceServers = iceServers;
        this.iceParameters = iceParameters;
        this.appData = appData;
        this.userData = userData;
        this.deviceInfo = (Map<String, Object>) deviceInfo;
    }
}
