package rtpparams

/** The RTP parameter types of media.rtp under the names the media engine imports them by. */
typealias RtpCodec = media.rtp.LocalRtpCodecParameters
typealias RtpParameters = media.rtp.LocalRtpParameters
typealias RtpHeaderDirection = media.rtp.Direction
