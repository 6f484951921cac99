package socketservice

/** Socket-service preset events; the number comes from [SocketEventCodes]. */
enum class PresetEvent(@JvmField val code: Int) {
    UPDATE_USER_PRESET(SocketEventCodes.UPDATE_USER_PRESET)
}
