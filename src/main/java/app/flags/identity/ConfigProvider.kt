package app.flags.identity

/** Gives the value of a named feature flag; [FlagsmithService] fetches them for the session. */
interface ConfigProvider {
    /** The flag's value, or an empty string when it is unknown or has none. */
    fun getFlagValue(name: String): String
}
