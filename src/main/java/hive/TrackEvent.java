/*
 * Event with a final type string and optional data; the no-argument constructor makes a rejoin
 * event with null data.
 */
package hive;

public final class TrackEvent {
    public final String type;
    public final Object data;

    public TrackEvent() {
        this("rejoin", null);
    }

    public TrackEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
