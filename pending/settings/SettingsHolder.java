package settings;

public final class SettingsHolder {
    public final a.a_2 service;

    /**
     * a_2 is created the same way whatever internalDebugging is.
     */
    public SettingsHolder(final boolean internalDebugging) {
        super();
        this.service = new a.a_2();
    }
}
