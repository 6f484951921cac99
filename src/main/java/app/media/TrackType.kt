package app.media

/** What a local track is sent as: camera, microphone, or the video or audio of a screen share. */
enum class TrackType { CAM, MIC, SCREENSHARE_VIDEO, SCREENSHARE_AUDIO }
