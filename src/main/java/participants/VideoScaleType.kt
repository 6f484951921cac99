package participants

/** How a video fills its view: cropped to cover it, or fitted inside it. */
enum class VideoScaleType {
    CoverApplied,
    CoverNotApplied,
}
