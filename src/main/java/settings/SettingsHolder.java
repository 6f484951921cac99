package settings;

public final class SettingsHolder {
    public final app.observability.RemoteLogger service;

    /**
     * The logger is the same whatever internalDebugging is.
     */
    public SettingsHolder(final boolean internalDebugging) {
        super();
        this.service = app.observability.RemoteLogger.INSTANCE;
    }
}
