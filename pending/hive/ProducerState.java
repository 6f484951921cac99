package hive;

import java.util.List;
import java.util.Map;

import rtc.encoding.ControllerContainer;
import rtc.encoding.IceServer;

public class ProducerState {
    public final List<IceServer> tracks;
    public final Map<String, Object> metadata;

    public final Object payload;

    public final Map<String, Object> attributes;

    /**
     * controllerContainer is accepted but not stored. attributes is cast to Map<String, Object>
     * without copying.
     */
    public ProducerState(final List<IceServer> tracks, final ControllerContainer controllerContainer,final Map<String , Object> metadata, final Object payload, final Map<String , ?> attributes) {
        this.tracks = tracks;
        this.metadata = metadata;
        this.payload = payload;
        this.attributes = (Map<String, Object>) attributes;
    }
}
