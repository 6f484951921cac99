/*
 * Checks that log calls made while a participant is in a meeting reach the test server in batches.
 * Each batch must carry the meeting's metadata and service name. Releasing the client must then
 * detach it from RemoteLogger. Meetings supplies the server and the joined client, and close shuts
 * them down after each test.
 */
package app.observability

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class RemoteLoggerTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /**
     * Collects each entry's message text from a batch's logs array. getValue throws on a missing
     * key, so a batch in another shape fails the test.
     */
    private fun JsonObject.messages() = getValue("logs").jsonArray.map { it.jsonObject.getValue("message").jsonPrimitive.content }

    @Test
    fun logsWrittenDuringAMeetingReachTheServerInBatchesWithTheMeetingsMetadata() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann").client
        // Uploads need RemoteLogger bound to a client, and the identity check requires that client
        // to be Ann's.
        waitUntil(seconds = 15) { RemoteLogger.client === ann }

        AppLogger.logInfo("test::first")
        AppLogger.logWarn("test::second")
        // An error sends the whole queue at once, without waiting for the next period.
        AppLogger.logError("test::third")
        val ours = listOf("test::first", "test::second", "test::third")
        // The server can hold other batches too, so the wait looks for these three messages
        // anywhere in them rather than for an exact list of batches.
        waitUntil(seconds = 15) { meetings.server.rec.logBatches.flatMap { it.messages() }.containsAll(ours) }

        // Only batches holding at least one of these messages are checked; all others are ignored.
        val batches = meetings.server.rec.logBatches.filter { batch -> batch.messages().any { it in ours } }
        // At least one batch held more than one message, so entries were grouped rather than sent
        // one by one.
        assertTrue(batches.any { it.messages().size > 1 })
        for (batch in batches) {
            val meta = batch.getValue("meetingMetadata").jsonObject
            // The metadata keys are flat dotted strings, not nested objects.
            assertEquals(ann.meetingInfo().peerId, meta.getValue("meetingMetadata.peerId").jsonPrimitive.content)
            assertEquals(meeting.id, meta.getValue("meetingMetadata.roomName").jsonPrimitive.content)
            assertEquals("android-core", meta.getValue("meetingMetadata.deviceInfo.sdkType").jsonPrimitive.content)
            assertEquals("mobile-core", batch.getValue("serviceName").jsonPrimitive.content)
        }

        // Released, the session no longer uploads.
        runBlocking { ann.release({}, {}) }
        // The release has finished inside runBlocking, so the binding is already cleared when this
        // is read.
        assertEquals(null, RemoteLogger.client)
    }
}
