package app.observability

/**
 * Throws if meetingMetaData was never assigned. The copy keeps every other field.
 */
suspend fun setUiKitSdkInfoAction(key: String, value: String) {
    RemoteLogger.meetingMetaData = RemoteLogger.meetingMetaData.copy(
        uiKitKey = key,
        uiKitValue = value
    )
}
