/*
 * Callback receiving an int event code together with its SocketMessage frame.
 */
package app.ixtarix;

import socket.SocketMessage;

public interface SocketEventListener {
    void onEventReceived(int event, SocketMessage frame);
}
