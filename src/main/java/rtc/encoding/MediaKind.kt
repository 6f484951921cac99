package rtc.encoding

/** The SFU code imports the RTP media kind from here. */
typealias MediaKind = media.rtp.MediaKind
