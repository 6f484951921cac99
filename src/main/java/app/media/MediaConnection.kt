/*
 * Declares the local capture contract that the media engines send from. It hands out the
 * microphone, camera and screen-share streams or tracks, switches the camera by device id, and
 * stops each source or disposes all of them. The two default members forward to the
 * ShareScreen-spelled methods, and the typealias gives the interface a second name.
 */
package app.media

import app.controllers.ListenerHub
import rtc.encoding.AudioTrackWrapper
import rtc.encoding.MediaStream2
import rtc.encoding.ScreenShareTracks

/**
 * Local capture ([MediaUtils]): the microphone, camera and screen streams and their tracks, which
 * the media engines send.
 */
internal interface MediaConnection {
    fun getAudioStream(): MediaStream2?
    fun getVideoStream(): MediaStream2?
    fun createAudioTrack(): AudioTrackWrapper?
    fun getVideoTrack(): ScreenShareTracks?
    fun getScreenShareStream(selfController: ListenerHub): Pair<ScreenShareTracks, MediaStream2>?
    fun switchCamera(deviceId: String?)
    fun resumeVideo()
    fun stopAudio()
    fun stopVideo()
    fun stopScreenShare()
    fun dispose()

    fun getScreenshareStream(selfController: ListenerHub) = getScreenShareStream(selfController)
    fun stopScreenshare() = stopScreenShare()
}

internal typealias MediaController = MediaConnection
