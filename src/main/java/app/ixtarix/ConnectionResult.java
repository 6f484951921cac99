package app.ixtarix;

import core.ClientException;

/**
 * Connection outcomes raised as ClientException subtypes. Only Timeout keeps a value, its
 * durationMillis.
 */
public abstract sealed class ConnectionResult extends ClientException {

    public static final class Failure extends ConnectionResult {

        public Failure(int i, Exception e) {
        }
    }

    public static final class Timeout extends ConnectionResult {

        public final long durationMillis;

        public Timeout(long durationMillis, int i) {
            this.durationMillis = durationMillis;
        }
    }

    public static final class Closed extends ConnectionResult {

        public Closed(int i) {
        }
    }
}
