package app.media.track

open class TrackHolder {
    /**
     * Typed Any because the no-argument constructor takes its value from ge.h_2.
     */
    val localId: Any
    var index: Int = 0

    constructor() {
        localId = ge.h_2<Any?>()
    }

    constructor(localId: String, index: Int) {
        this.localId = localId
        this.index = index
    }
}
