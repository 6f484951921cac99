package participants

/** The kind of tab that spotlight syncs between peers. */
enum class TabType {
    SCREENSHARE,
    PLUGIN,
}
