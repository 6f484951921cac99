// Stand-in for WebRTC's MediaConstraints (org.webrtc, here io.webrtc): mandatory and optional
// key-value pairs.
package io.webrtc

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String) {
        override fun toString(): String = "$key: $value"
    }

    @JvmField val mandatory: MutableList<KeyValuePair> = ArrayList()
    @JvmField val optional: MutableList<KeyValuePair> = ArrayList()

    override fun toString(): String = "mandatory: $mandatory, optional: $optional"
}
