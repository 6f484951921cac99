/*
 * Immutable value holding the ping and response timeouts, the reconnection limit and three
 * behaviour flags for Ixtarix connections. Values come either as given through the six-argument
 * constructor or from the mask constructor, which chooses a default per bit. The no-argument
 * constructor uses mask 63 with both flag arguments false.
 */
package app.ixtarix;

/**
 * Connection settings for Ixtarix. equals and hashCode cover all six fields.
 */
public final class IxtarixConfiguration {
    public final long pingTimeoutInMillis;
    public final long responseTimeoutInMillis;
    public final int maxReconnectionAttempts;
    public final boolean disconnectOnPingTimeout;
    public final boolean autoReconnect;
    public final boolean retryConnectionOnFailure;

    /**
     * Mask 63 sets bits 1 through 32. That gives ping 30000, response 20000, 10 reconnection
     * attempts, disconnectOnPingTimeout true and autoReconnect true. retryConnectionOnFailure ends
     * up false, because bit 32 forces it off.
     */
    public IxtarixConfiguration() {
        this(false, false, 63);
    }

    /** Takes each of the six settings as given. */
    public IxtarixConfiguration(long pingTimeoutInMillis, long responseTimeoutInMillis, int maxReconnectionAttempts,
            boolean disconnectOnPingTimeout, boolean autoReconnect, boolean retryConnectionOnFailure) {
        this.pingTimeoutInMillis = pingTimeoutInMillis;
        this.responseTimeoutInMillis = responseTimeoutInMillis;
        this.maxReconnectionAttempts = maxReconnectionAttempts;
        this.disconnectOnPingTimeout = disconnectOnPingTimeout;
        this.autoReconnect = autoReconnect;
        this.retryConnectionOnFailure = retryConnectionOnFailure;
    }

    // Each set bit in mask selects the built-in default for the matching field; unset numeric fields stay zero.
    public IxtarixConfiguration(boolean disconnectOnPingTimeout, boolean retryConnectionOnFailure, int mask) {
        long pingTimeout = (mask & 1) != 0 ? 30000L : 0L;
        long responseTimeout = (mask & 2) != 0 ? 20000L : 0L;
        int maxReconnect = (mask & 4) != 0 ? 10 : 0;
        // Bit 8 forces true; with bit 8 clear the argument decides.
        boolean disconnect = (mask & 8) != 0 || disconnectOnPingTimeout;
        // autoReconnect depends only on bit 16, since no argument feeds it.
        boolean reconnect = (mask & 16) != 0;
        // Bit 32 works inversely: when set, the result is false whatever the argument. With mask 0
        // and retryConnectionOnFailure true, the field is true.
        boolean retryOnFailure = (mask & 32) == 0 && retryConnectionOnFailure;
        this.pingTimeoutInMillis = pingTimeout;
        this.responseTimeoutInMillis = responseTimeout;
        this.maxReconnectionAttempts = maxReconnect;
        this.disconnectOnPingTimeout = disconnect;
        this.autoReconnect = reconnect;
        this.retryConnectionOnFailure = retryOnFailure;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IxtarixConfiguration(pingTimeoutInMillis=");
        sb.append(pingTimeoutInMillis);
        sb.append(", responseTimeoutInMillis=");
        sb.append(responseTimeoutInMillis);
        sb.append(", maxReconnectionAttempts=");
        sb.append(maxReconnectionAttempts);
        sb.append(", disconnectOnPingTimeout=");
        sb.append(disconnectOnPingTimeout);
        sb.append(", autoReconnect=");
        sb.append(autoReconnect);
        sb.append(", retryConnectionOnFailure=");
        sb.append(retryConnectionOnFailure);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        long pingTimeout = pingTimeoutInMillis;
        long responseTimeout = responseTimeoutInMillis;
        // Fields are folded with multiplier 31, and each boolean adds 1 or 0. A configuration
        // built with mask 0 and both flags false hashes to 0.
        int h = Long.hashCode(pingTimeout) * 31 + Long.hashCode(responseTimeout);
        h = h * 31 + Integer.hashCode(maxReconnectionAttempts);
        h = h * 31 + (disconnectOnPingTimeout ? 1 : 0);
        h = h * 31 + (autoReconnect ? 1 : 0);
        h = h * 31 + (retryConnectionOnFailure ? 1 : 0);
        return h;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order, returning at the first mismatch.
        if (this == other) return true;
        if (!(other instanceof IxtarixConfiguration)) return false;
        IxtarixConfiguration that = (IxtarixConfiguration) other;
        if (pingTimeoutInMillis != that.pingTimeoutInMillis) return false;
        if (responseTimeoutInMillis != that.responseTimeoutInMillis) return false;
        if (maxReconnectionAttempts != that.maxReconnectionAttempts) return false;
        if (disconnectOnPingTimeout != that.disconnectOnPingTimeout) return false;
        if (autoReconnect != that.autoReconnect) return false;
        return retryConnectionOnFailure == that.retryConnectionOnFailure;
    }
}
