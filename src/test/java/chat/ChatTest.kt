/*
 * Covers chat end to end. It checks room messages on both backends, with history for a late
 * joiner, and direct messages that reach only the named recipient. It also checks image upload
 * with the message carrying a download link, refusal of an image to one peer on the room node, and
 * the blank and length checks. Participants register a Heard listener through listen, which keeps
 * every new message and the room's last list. sendMessage is used as returning null on success and
 * a non-null value when it refuses.
 */
package chat

import app.core.DyteClientContext
import app.core.Result
import app.feature.ChatMessage
import app.feature.ChatTextMessage
import app.feature.ImageMessage
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import listeners.ChatListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** What a participant's chat listener hears: each new message, and the room's last list. */
    private class Heard : ChatListener {
        // Written from listener callbacks and read by the test thread, hence the copy-on-write
        // list.
        val messages = CopyOnWriteArrayList<ChatMessage>()
        @Volatile var room: List<ChatMessage> = emptyList()
        override fun newChatMessage(message: ChatMessage) { messages += message }
        // Replaced on each update, so room holds the last full list received.
        override fun chatUpdates(messages: ArrayList<ChatMessage>) { room = messages }
        fun texts() = messages.filterIsInstance<ChatTextMessage>().map { it.message }
    }

    private fun listen(context: DyteClientContext): Heard {
        val heard = Heard()
        val chat = context.client.getNetworkClient()
        // Added on the emitter's own thread, so no emit is iterating the listeners meanwhile.
        chat.dispatch(heard)
        // Registration can finish after dispatch returns, so the test waits until the listener is
        // in the list before anything is sent.
        waitUntil { heard in chat.listeners }
        return heard
    }

    /** Ann's message reaches Bob; Cat, joining later, finds it in the room's history. */
    private fun aTextMessageReachesTheOtherPeerAndTheHistory(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        val bob = listen(meetings.join(meeting, "Bob"))

        // null means the message was accepted.
        assertNull(ann.client.chat.sendMessage("hello"))
        waitUntil { bob.texts() == listOf("hello") }
        // displayName names the sender, not the receiver.
        assertEquals("Ann", bob.messages.single().displayName)

        val cat = meetings.join(meeting, "Cat")
        val catHeard = listen(cat)
        // Cat joined after the message was sent, so it can reach him only through the history
        // loaded here, which arrives through chatUpdates.
        runBlocking { cat.client.getNetworkClient().loadChatMessages() }
        waitUntil { catHeard.room.isNotEmpty() }
        assertEquals(listOf("hello"), catHeard.room.map { (it as ChatTextMessage).message })
    }

    @Test
    fun aTextMessageReachesTheOtherPeerAndTheHistoryOnTheSocketService() = aTextMessageReachesTheOtherPeerAndTheHistory(hive = true)

    @Test
    fun aTextMessageReachesTheOtherPeerAndTheHistoryOnTheRoomNode() = aTextMessageReachesTheOtherPeerAndTheHistory(hive = false)

    @Test
    fun aDirectMessageReachesOnlyItsRecipient() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val bobContext = meetings.join(meeting, "Bob")
        val bob = listen(bobContext)
        val cat = listen(meetings.join(meeting, "Cat"))

        // Recipients are given by room id.
        assertNull(ann.client.chat.sendDirectMessage("just for Bob", listOf(bobContext.roomState.id)))
        waitUntil { bob.texts() == listOf("just for Bob") }
        // A room message sent after it reaches Cat, who never got the direct one.
        assertNull(ann.client.chat.sendMessage("for everyone"))
        waitUntil { cat.texts().isNotEmpty() }
        // The direct message was sent first, so once any text has reached Cat, this exact list
        // shows the direct one never did.
        assertEquals(listOf("for everyone"), cat.texts())
        // The room's list leaves direct messages out.
        waitUntil { bob.texts().size == 2 }
        assertEquals(listOf("for everyone"), bob.room.map { (it as ChatTextMessage).message })
    }

    @Test
    fun anImageIsUploadedThenSentAsItsLink() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val bob = listen(meetings.join(meeting, "Bob"))
        // The download must return exactly these bytes.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        val image = File.createTempFile("photo", ".png").apply { writeBytes(bytes); deleteOnExit() }

        val sent = runBlocking { ann.client.chat.sendImageMessage(image.path) }
        assertTrue(sent is Result.Success)
        waitUntil { bob.messages.isNotEmpty() }
        // Bob receives an ImageMessage whose link serves the uploaded file.
        val link = (bob.messages.single() as ImageMessage).link
        assertArrayEquals(bytes, URL(link).readBytes())
    }

    @Test
    fun anImageForOnePeerIsReportedUnsentOnTheRoomNode() {
        val meeting = meetings.meeting(hive = false)
        val ann = meetings.join(meeting, "Ann")
        val bob = meetings.join(meeting, "Bob")
        val image = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())); deleteOnExit() }

        // The room node has no private chat: the uploaded image is not sent, and the caller hears so.
        val sent = runBlocking { ann.client.chat.sendImageMessage(image.path, listOf(bob.roomState.id)) }
        // A Failure result, not Success, is how the caller learns the image was not sent.
        assertTrue(sent is Result.Failure)
    }

    @Test
    fun aBlankMessageAndOneOverTheLengthLimitAreRefused() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val bob = listen(meetings.join(meeting, "Bob"))

        // Text made only of whitespace counts as blank.
        assertNotNull(ann.client.chat.sendMessage(" \n "))
        // 2001 characters is one over the limit.
        assertNotNull(ann.client.chat.sendMessage("a".repeat(2001)))
        // 2000 characters is still within the limit; a flag emoji counts as one.
        val longest = "\uD83C\uDDEB\uD83C\uDDF7" + "a".repeat(1999)
        assertNull(ann.client.chat.sendMessage(longest))
        waitUntil { bob.messages.isNotEmpty() }
        // The long message arrives unchanged.
        assertEquals(listOf(longest), bob.texts())
    }
}
