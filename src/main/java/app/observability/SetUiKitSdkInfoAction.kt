/*
 * Records the UI kit's name and version in the shared log metadata.
 */
package app.observability

/**
 * Replaces the metadata with a copy. It throws if meetingMetaData was never set.
 */
suspend fun setUiKitSdkInfoAction(key: String, value: String) {
    RemoteLogger.meetingMetaData = RemoteLogger.meetingMetaData.copy(
        uiKitSdkName = key,
        uiKitSdkVersion = value
    )
}
