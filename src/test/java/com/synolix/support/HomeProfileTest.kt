/*
 * Drives MainActivity under Robolectric against a StubSite started for each test. It checks that a
 * saved pairing is restored, kept when the site is unreachable, or dropped when refused. It checks
 * that Home shows the site's chat counts and that each tile opens the chats list filtered. It also
 * checks that Profile saves a display name and disconnects. Each test seeds a pairing into
 * PrefsStore through start() before launching the activity, and every launch is tracked in runs so
 * stop() can close it.
 */
package com.synolix.support

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp") // Home's chats and Profile's buttons all on screen
class HomeProfileTest {
    /**
     * The empty rule launches no activity itself; it finds the compose content of whichever
     * MainActivity start() launched, so one test can relaunch several times.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Constructing StubSite starts the stub process, waits for the line that carries its URL, and
     * resets the view-model factory's cached Application.
     */
    private val site = StubSite()
    /**
     * Built on the test's Application context, so it holds the same saved pairing that the
     * launched activity restores.
     */
    private val prefs = PrefsStore(ApplicationProvider.getApplicationContext())
    /**
     * Tests that relaunch close the current scenario with removeLast() first, so at most one
     * activity is open at a time.
     */
    private val runs = mutableListOf<ActivityScenario<MainActivity>>()

    @After fun stop() {
        runs.forEach { it.close() }
        site.close()
    }

    // The next start: a saved pairing, then MainActivity.
    private fun start(token: String = StubSite.MASTER, name: String = "Nora", url: String = site.url) {
        // The pairing is saved before launch because the activity reads it on start; by default it
        // pairs with the master token as Nora.
        prefs.save(url, token, name)
        runs += ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * The true argument searches the unmerged tree, so every Text node counts; texts come in tree
     * order, which lets joined strings check a count next to its label.
     */
    private fun texts() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
        .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    /**
     * A refused token clears the saved pairing and shows pairing again. An unreachable URL keeps
     * the pairing and reports the error only when Chats is opened.
     */
    @Test fun savedPairingIsRestoredKeptWhenUnreachableAndARefusedOneReturnsToPairing() {
        start()
        rule.waitForText("Signed in as Nora")
        rule.onNodeWithText("Synolix Demo Site").assertExists()
        runs.removeLast().close()
        start("revoked-token")
        rule.waitForText("Saved connection failed verification: Invalid App Pairing Token.")
        rule.onNodeWithText("Connect Site").assertExists()
        assertEquals(null, prefs.load())
        runs.removeLast().close()
        // Port 1 on the loopback address gives the unreachable case, and the test expects the
        // app's "Could not reach" error.
        start(url = "http://127.0.0.1:1")
        rule.onNodeWithText("Chats").performClick()
        rule.waitForText("Could not reach http://127.0.0.1:1", substring = true)
        rule.onNodeWithText("Connect Site").assertDoesNotExist()
        assertEquals("http://127.0.0.1:1", prefs.load()?.siteUrl)
    }

    @Test fun homeShowsTheSitesChatsAndShortcutsOpenChatsFiltered() {
        // Passing Ann's session id makes her second message join the same chat rather than open
        // another one.
        val a = site.visitorSays("Hi", "Ann")
        site.visitorSays("Again", "Ann", sessionId = a)
        site.visitorSays("Hello", "Ben")
        // Cid's chat is claimed with the master token the app pairs with, making it the one My
        // Chats chat; Dee's is claimed with the agent token.
        site.post("conversations/${site.visitorSays("Help", "Cid")}/claim", JSONObject())
        site.post("conversations/${site.visitorSays("Yo", "Dee")}/claim", JSONObject(), StubSite.AGENT)
        site.post("system-status", JSONObject().put("level", "maintenance").put("title", "Upgrading"))
        start()
        val all = listOf("Ann", "Ben", "Cid", "Dee")
        // The joined string must hold each count directly before its tile label. Each visitor name
        // must appear exactly once, since the sorted list must equal all.
        rule.waitUntil(15_000) { texts().let { "2|Waiting|4|Active|1|My Chats|5|Unread" in it.joinToString("|") && it.filter { it in all }.sorted() == all } }
        rule.onNodeWithText("System status: Maintenance").assertExists()
        rule.onNodeWithText("Upgrading").assertExists()
        // Eve arrives after Home has loaded; after Refresh, Waiting becomes 3, Active 5 and Unread
        // 6, while My Chats stays 1.
        site.visitorSays("New", "Eve")
        rule.onNodeWithContentDescription("Refresh").performClick()
        rule.waitUntil(5_000) { "3|Waiting|5|Active|1|My Chats|6|Unread" in texts().joinToString("|") }
        // For each tile the chats screen must list exactly the given visitors, and a node with the
        // tile's text must then be selected.
        for ((tile, shown) in listOf("Active" to all + "Eve", "My Chats" to listOf("Cid"), "Waiting" to listOf("Ann", "Ben", "Eve"))) {
            // Going back to Home first is needed because the previous pass left the chats screen
            // open.
            rule.onNodeWithText("Home").performClick()
            rule.onNodeWithText(tile).performClick()
            rule.waitUntil(5_000) { texts().filter { it in all + "Eve" }.sorted() == shown }
            rule.onNode(hasText(tile) and isSelected()).assertExists()
        }
    }

    @Test fun profileSavesANameRefusesABlankOneAndDisconnectsAfterConfirming() {
        start()
        rule.waitForText("Signed in as Nora")
        rule.onNodeWithText("Signed in as Nora").performClick()
        val field = rule.onNodeWithText("Display name")
        field.performTextClearance()
        rule.onNodeWithText("Save Display Name").performClick()
        rule.onNodeWithText("Please enter your display name.").assertExists()
        field.performTextInput("Nina Lead")
        rule.onNodeWithText("Save Display Name").performClick()
        rule.waitForText("Display name saved as \"Nina Lead\".")
        // The conversations reply carries the agent's name, which shows the new name reached the
        // site and not only the screen.
        assertEquals("Nina Lead", site.get("conversations").getJSONObject("agent").getString("name"))
        assertEquals("Nina Lead", prefs.load()?.agentName)
        rule.onNodeWithText("Disconnect Site").performClick()
        // Cancel must close the dialog and leave the saved pairing untouched; only the confirmed
        // Disconnect clears it.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Disconnect this site?").assertDoesNotExist()
        assertEquals(site.url, prefs.load()?.siteUrl)
        rule.onNodeWithText("Disconnect Site").performClick()
        rule.onNodeWithText("Disconnect this site?").assertExists()
        rule.onNodeWithText("Disconnect").performClick()
        rule.onNodeWithText("Connect Site").assertExists()
        assertEquals(null, prefs.load())
    }
}
