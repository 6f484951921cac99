/*
 * Defines the protobuf enum of media kinds, with wire value 0 for audio and 1 for video.
 */
package rtc.messages

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

enum class MediaKind(override val value: Int) : WireEnum {
    AUDIO(0),
    VIDEO(1),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MediaKind> = MediaKindAdapter(MediaKind::class, AUDIO)
    }
}
