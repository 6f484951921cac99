/*
 * Interface with open and close calls, string getters and a formatter for a long value.
 */
package app.media3;

public interface IceCandidate {

    void open();
    void close();
    String getTitle();
    String formatTime(long value);
    String getUserId();
    String getDescription();
    String getToken();
}
