/*
 * Maps proto3 wire integers to MediaKind constants for EnumAdapter: 0 gives AUDIO, 1 gives VIDEO,
 * and any other number gives null.
 */
package rtc.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

internal class MediaKindAdapter(
  kClass: KClass<MediaKind>,
  defaultValue: MediaKind?,
) : EnumAdapter<MediaKind>(kClass, Syntax.PROTO_3, defaultValue) {
  override fun fromValue(`value`: Int): MediaKind? = when (value) {
    0 -> MediaKind.AUDIO
    1 -> MediaKind.VIDEO
    else -> null
  }
}
