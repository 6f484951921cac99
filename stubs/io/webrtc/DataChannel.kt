// Stand-in for WebRTC's DataChannel (org.webrtc, here io.webrtc): a labelled channel with a state
// and observers. With no remote end, nothing opens it and a send on it fails.
package io.webrtc

import java.nio.ByteBuffer

class DataChannel internal constructor(private val label: String, private val id: Int) {
    enum class State { CONNECTING, OPEN, CLOSING, CLOSED }

    class Buffer(@JvmField val data: ByteBuffer, @JvmField val binary: Boolean)

    class Init {
        @JvmField var ordered = true
        @JvmField var negotiated = false
        @JvmField var id = -1
    }

    interface Observer {
        fun onBufferedAmountChange(previousAmount: Long)
        fun onStateChange()
        fun onMessage(buffer: Buffer)
    }

    private var state = State.CONNECTING
    private var observer: Observer? = null

    fun label(): String = label

    fun id(): Int = id

    fun state(): State = state

    fun registerObserver(observer: Observer) {
        this.observer = observer
    }

    fun unregisterObserver() {
        observer = null
    }

    /** Sends only on an open channel. */
    fun send(buffer: Buffer): Boolean = state == State.OPEN

    fun close() {
        if (state == State.CLOSED) return
        state = State.CLOSED
        observer?.onStateChange()
    }

    fun dispose() {
        close()
        observer = null
    }
}
