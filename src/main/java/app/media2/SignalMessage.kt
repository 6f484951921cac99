package app.media2

/**
 * A named event of the media client and its data, passed over flows between the handler, the
 * transport, its producers and consumers, and the app. Names starting with "@" stay inside the
 * client.
 */
class SignalMessage(val type: String?, val data: Map<String, Any?>? = null) {
    override fun toString(): String = "SignalMessage(type=$type, data=$data)"
}
