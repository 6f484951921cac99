// Stand-in for WebRTC's DataChannel (org.webrtc, here io.webrtc): a labelled channel with a state
// and observers. It opens once its peer connection has joined it to the channel of the same label
// at the other end; a send on an open channel reaches the other end's observer.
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

    /** The channel at the other end, once joined. */
    internal var remote: DataChannel? = null

    fun label(): String = label

    fun id(): Int = id

    fun state(): State = state

    fun registerObserver(observer: Observer) {
        this.observer = observer
    }

    fun unregisterObserver() {
        observer = null
    }

    /** Sends only on an open channel, to the other end. */
    fun send(buffer: Buffer): Boolean {
        val other = remote
        if (state != State.OPEN || other == null) return false
        val data = buffer.data.duplicate()
        val copy = ByteBuffer.allocate(data.remaining()).put(data)
        copy.flip()
        other.observer?.onMessage(Buffer(copy, buffer.binary))
        return true
    }

    internal fun open() {
        if (state != State.CONNECTING) return
        state = State.OPEN
        observer?.onStateChange()
    }

    /** Closes this channel and the other end. */
    fun close() {
        if (state == State.CLOSED) return
        state = State.CLOSED
        observer?.onStateChange()
        remote?.let { other ->
            remote = null
            other.close()
        }
    }

    fun dispose() {
        close()
        observer = null
    }
}
