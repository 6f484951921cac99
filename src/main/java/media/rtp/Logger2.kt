package media.rtp

/** Where the media client (devices, transports, producers, consumers) writes its log lines. */
interface Logger2 {
    fun debug(message: String)

    fun info(message: String)

    fun warn(message: String)

    fun error(message: String)

    /** A plain log line, at info level. */
    fun log(message: String) = info(message)
}
