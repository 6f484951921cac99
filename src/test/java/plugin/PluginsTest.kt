package plugin

import android.net.Uri
import app.core.DyteClientContext
import app.core.Result
import app.feature.ActivePluginsCoroutine
import app.feature.AllPluginsCoroutine
import app.feature.DytePluginActivate
import app.feature.DytePluginDeactivate
import app.feature.PluginSession
import io.evbenor.core.network.models.PluginDataResponse
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import meetingserver.Preset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** A meeting with the plugin "whiteboard" in the organization, run on the room node's or the socket service's plugin server. */
    private fun meeting(hive: Boolean) = meetings.meeting(hive).also {
        meetings.server.plugins.catalog += PluginDataResponse(
            "https://plugins.example/whiteboard", "", "Draw together", "whiteboard", "Whiteboard", "org-1", "",
            false, true, false, emptyList(), "", "",
        )
        // On the room node the plugin also needs the flag v1_plugins set, with the plugin's id as
        // its value.
        if (!hive) meetings.server.rec.setFlag("v1_plugins", "whiteboard")
    }

    /**
     * single fails unless exactly one loaded plugin has the id whiteboard.
     */
    private fun DyteClientContext.plugin(): PluginSession =
        runBlocking { AllPluginsCoroutine(client.plugins).load() }.single { it.pluginId == "whiteboard" }

    private fun DyteClientContext.isActive() = runBlocking { ActivePluginsCoroutine(client.plugins).load() }.any { it.pluginId == "whiteboard" }

    /** What the plugin's page has been handed last (the script the web view ran). */
    private fun PluginSession.lastPosted(): String? = shadowOf(stageHolder.get()!!.getStatus()).lastEvaluatedJavascript

    /** The plugin's page posts [message], as its script does through the web view's bridge. */
    private fun PluginSession.post(message: String) {
        // getJavascriptInterface gives back a plain object, so postMessage is found and called by
        // reflection.
        val bridge = shadowOf(stageHolder.get()!!.getStatus()).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)
    }

    /** The JSON the page got, out of "window.postMessage({...});". */
    private fun PluginSession.lastMessage(): JsonObject =
        Json.parseToJsonElement(lastPosted()!!.substringAfter("postMessage(").substringBeforeLast(");")).jsonObject

    /** Bob, no host, may not launch the plugin; Ann, a host, activates it: Bob then has it active, with its authorized page, until Ann deactivates it. */
    private fun activatedForTheOtherPeerAndRefusedWithoutPermission(hive: Boolean) {
        val meeting = meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        // Bob's preset gives him no host rights.
        val bob = meetings.join(meeting, "Bob", Preset(name = "group_call_participant", host = false))

        // Bob's own attempt fails, and the server's room keeps no active plugin.
        val refused = runBlocking { bob.plugin().messageHandler!!.activate("whiteboard", false) }
        assertTrue(refused is Result.Failure)
        assertTrue(meetings.server.plugins.room(meeting.id).active.isEmpty())

        // Ann activates through the same action object Dart invokes; both peers then poll until
        // the plugin shows as active.
        runBlocking { DytePluginActivate(ann.plugin())() }
        waitUntil { bob.isActive() && ann.isActive() }
        assertEquals(setOf("whiteboard"), meetings.server.plugins.room(meeting.id).active.keys)
        // Bob's web view has loaded the plugin's URL with the auth and pluginId query parameters;
        // the URL itself serves as the assertion message.
        val url = shadowOf(bob.plugin().stageHolder.get()!!.getStatus()).lastLoadedUrl
        assertTrue(url, url.startsWith("https://plugins.example/whiteboard?") && "auth=" in url && "pluginId=whiteboard" in url)

        runBlocking { DytePluginDeactivate(ann.plugin())() }
        waitUntil { !bob.isActive() && !ann.isActive() }
        assertTrue(meetings.server.plugins.room(meeting.id).active.isEmpty())

        // Leaving the room shuts the plugins down; a restart brings them back.
        runBlocking { ann.client.restart() }
        // After the restart, the plugin is loaded again for Ann.
        assertEquals("whiteboard", ann.plugin().pluginId)
    }

    @Test
    fun activatedForTheOtherPeerAndRefusedWithoutPermissionOnTheSocketService() = activatedForTheOtherPeerAndRefusedWithoutPermission(true)

    @Test
    fun activatedForTheOtherPeerAndRefusedWithoutPermissionOnTheRoomNode() = activatedForTheOtherPeerAndRefusedWithoutPermission(false)

    /** Ann and Bob with the plugin active on both. */
    private fun bothActive(hive: Boolean): Pair<PluginSession, PluginSession> {
        val meeting = meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        val bob = meetings.join(meeting, "Bob")
        runBlocking { DytePluginActivate(ann.plugin())() }
        waitUntil { bob.isActive() && ann.isActive() }
        // These sessions are loaded after both peers see the plugin active.
        return ann.plugin() to bob.plugin()
    }

    @Test
    fun aPluginMessageReachesTheOtherPeersPlugin() {
        val (ann, bob) = bothActive(hive = true)
        // On the socket service a command is a numeric code with a request id, and the page's data
        // goes to Bob unchanged.
        ann.post("""{"type": ${PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code}, "id": "m1", "payload": {"data": {"stroke": [1, 2]}}}""")
        waitUntil { bob.lastPosted()?.contains("stroke") == true }
        // The payload is compared as compact JSON text.
        assertEquals("""{"data":{"stroke":[1,2]}}""", bob.lastMessage()["payload"].toString())

        // The page asks for a file: its chooser is answered, so that it can ask again.
        val page = bob.stageHolder.get()!!.getStatus()
        val answered = CompletableFuture<Array<Uri>?>()
        shadowOf(page).webChromeClient.onShowFileChooser(page, { answered.complete(it) }, null)
        // isDone right after the call shows that the chooser was answered during onShowFileChooser
        // itself.
        assertTrue(answered.isDone)
    }

    @Test
    fun aPluginMessageReachesTheOtherPeersPluginOnTheRoomNode() {
        val (ann, bob) = bothActive(hive = false)
        // On the room node the message is typed by the string plugin-message and names the plugin
        // in its payload.
        ann.post("""{"type": "plugin-message", "payload": {"id": "whiteboard", "data": {"stroke": [1, 2]}}}""")
        waitUntil { bob.lastPosted()?.contains("stroke") == true }
        // Bob's page gets the message with the same type.
        assertEquals("plugin-message", bob.lastMessage()["type"]!!.jsonPrimitive.content)
    }

    /** The store's items as the page last got them: key to payload. */
    private fun PluginSession.storeItems(): Map<String, String> =
        lastMessage()["payload"]!!.jsonObject["storeItems"]!!.jsonArray.associate {
            // Each item's payload stays as JSON text, so {"n":1} and [2] are compared as strings.
            it.jsonObject["key"]!!.jsonPrimitive.content to it.jsonObject["payload"].toString()
        }

    @Test
    fun keysPutInTheStoreAreReadBackAndDeleted() {
        val (ann, bob) = bothActive(hive = true)
        ann.post("""{"type": ${PluginCommand.STORE_INSERT_KEYS.code}, "id": "s1", "payload": {"storeName": "board", "storeItems": [{"key": "a", "payload": {"n": 1}}, {"key": "b", "payload": [2]}]}}""")
        // An insert by Ann reaches Bob's page with the store's items.
        waitUntil { bob.lastPosted()?.contains("board") == true }
        assertEquals(mapOf("a" to """{"n":1}""", "b" to "[2]"), bob.storeItems())

        ann.post("""{"type": ${PluginCommand.STORE_GET_KEYS.code}, "id": "g1", "payload": {"storeName": "board", "keys": ["a", "b"]}}""")
        // Waiting for the request id picks out the reply to this request among the scripts Ann's
        // page has received.
        waitUntil { ann.lastPosted()?.contains("\"g1\"") == true }
        assertEquals(mapOf("a" to """{"n":1}""", "b" to "[2]"), ann.storeItems())

        ann.post("""{"type": ${PluginCommand.STORE_DELETE_KEYS.code}, "id": "d1", "payload": {"storeName": "board", "keys": ["a"]}}""")
        waitUntil { ann.lastPosted()?.contains("\"d1\"") == true }
        // An empty key list asks for every key: after a is deleted, only b with [2] is left.
        ann.post("""{"type": ${PluginCommand.STORE_GET_KEYS.code}, "id": "g2", "payload": {"storeName": "board", "keys": []}}""")
        waitUntil { ann.lastPosted()?.contains("\"g2\"") == true }
        assertEquals(mapOf("b" to "[2]"), ann.storeItems())

        ann.post("""{"type": ${PluginCommand.STORE_DELETE.code}, "id": "x1", "payload": {"storeName": "board"}}""")
        // Deleting the whole store is relayed to Bob with its type code before Ann reads again.
        waitUntil { bob.lastPosted()?.contains("\"type\":${PluginCommand.STORE_DELETE.code}") == true }
        ann.post("""{"type": ${PluginCommand.STORE_GET_KEYS.code}, "id": "g3", "payload": {"storeName": "board", "keys": []}}""")
        waitUntil { ann.lastPosted()?.contains("\"g3\"") == true }
        // With the store gone, reading it gives no items.
        assertEquals(emptyMap<String, String>(), ann.storeItems())
    }
}
