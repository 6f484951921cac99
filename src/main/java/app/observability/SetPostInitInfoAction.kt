/*
 * Records a post-init key and value in the shared log metadata.
 */
package app.observability

/**
 * Replaces the metadata with a copy. It throws if meetingMetaData was never set.
 */
suspend fun setPostInitInfoAction(key: String, value: String) {
    RemoteLogger.meetingMetaData = RemoteLogger.meetingMetaData.copy(
        postInitKey = key,
        postInitValue = value
    )
}
