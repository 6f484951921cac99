package app.media.track

open class TrackHolder {
    /**
     * Typed Any because the no-argument constructor gives it a fresh object of its own.
     */
    val localId: Any
    var index: Int = 0

    constructor() {
        localId = Any()
    }

    constructor(localId: String, index: Int) {
        this.localId = localId
        this.index = index
    }
}
