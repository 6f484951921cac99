/*
 * Exception for a missing camera whose message embeds the media constraints passed to the factory.
 */
package io.evbenor.webrtc

import io.webrtc.MediaConstraints

internal class CameraNotFoundException(message: String) : Exception(message) {
    companion object {
        const val errorCode: Int = 0
    }

    object CameraNotFoundExceptionFactory {
        fun create(constraints: MediaConstraints) =
            CameraNotFoundException("Camera not found. $constraints")
    }
}
