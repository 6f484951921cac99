/*
 * Reconnection outcomes raised as ClientException subclasses: ReconnectFailure and
 * ReconnectClosed.
 */
package app.ixtarix;

import core.ClientException;

public abstract class ReconnectResult extends ClientException {

    public static final class ReconnectFailure extends ReconnectResult {

        public ReconnectFailure(int i, Exception e) {
        }
    }

    public static final class ReconnectClosed extends ReconnectResult {

        public ReconnectClosed(int i) {
        }
    }
}
