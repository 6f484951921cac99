package app.ixtarix;

import socket.SocketMessage;

/**
 * Callbacks for a Ixtarix connection. Each callback receives the socket that raised it.
 */
public interface IxtarixListener {

    void onMessage(Ixtarix socket, String message);

    void onError(Ixtarix socket, Exception exception);

    void onFrame(Ixtarix socket, SocketMessage frame);

    void onConnected(Ixtarix socket, Message payload);

    void onReconnecting(Ixtarix socket, ConnectionState state);

    void onClosed(Ixtarix socket);
}
