package com.synolix.support

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ChatsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val site = StubSite()

    @After fun stop() = site.close()

    private fun click(t: String) = rule.onNodeWithText(t).performClick()
    private fun n(t: String, sub: Boolean = false) = rule.onAllNodesWithText(t, sub).fetchSemanticsNodes().size
    private fun until(f: () -> Boolean) = rule.waitUntil(15_000, f)
    // Main-looper time moves only when told: each check lets a second pass, so the view model's polls (delay) run.
    private fun polled(f: () -> Boolean) = until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); f() }
    private fun busy() = ViewModelProvider(rule.activity)[SupportViewModel::class.java].isUpdatingStatus
    private fun say(m: String, who: String) = site.visitorSays(m, who, "$who@example.com")

    private fun open(name: String) {
        rule.pair(site)
        click("Chats")
        rule.waitForText(name)
        click(name)
        rule.waitForText("Reply as Support Team...")
    }

    /** Picks [item] from the menu behind [icon] and waits until the app is done and the site's chat [sid] has [key] = [v]. */
    private fun act(icon: String, item: String, sid: String, key: String, v: String) {
        rule.onNodeWithContentDescription(icon).performClick()
        click(item)
        until { !busy() && site.chat(sid).getString(key) == v }
    }

    @Test fun eachFilterShowsItsOwnChats() {
        say("hi", "Ann")
        site.post("conversations/${say("hi", "Ben")}/claim", JSONObject())
        site.post("conversations/${say("hi", "Cal")}/status", JSONObject().put("mode", "closed").put("status", "closed"))
        rule.pair(site)
        click("Chats")
        for ((chip, want) in listOf("Waiting" to "Ann", "My Chats" to "Ben", "Active" to "AnnBen", "Closed" to "Cal", "All" to "AnnBenCal")) {
            click(chip)
            until { listOf("Ann", "Ben", "Cal").all { (n(it) > 0) == it in want } }
        }
        site.close()
        click("Waiting")
        rule.waitForText("Could not reach", substring = true)
    }

    @Test fun newChatAfterFirstPollNotifiesAndFirstPollDoesNot() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))
        fun title() = nm.allNotifications.lastOrNull()?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val ann = say("hi", "Ann")
        rule.pair(site)
        click("Chats")
        rule.waitForText("Ann")
        assertTrue(nm.allNotifications.isEmpty())
        say("help", "Ben")
        polled { n("Ben") > 0 && title() == "2 visitors waiting for support" }
        site.visitorSays("still there?", sessionId = ann)
        polled { title() == "3 unread support messages" }
    }

    @Test fun historyScopesAndSearchNarrowTheListAndOpenAChat() {
        say("hi", "Ann")
        for ((who, m) in listOf("Cal" to "refund please", "Dee" to "login broken"))
            site.post("conversations/${say(m, who)}/status", JSONObject().put("mode", "closed").put("status", "closed"))
        rule.pair(site)
        click("History")
        until { n("Cal") + n("Dee") == 2 && n("Ann") == 0 }
        click("All")
        rule.waitForText("Ann")
        rule.onNodeWithText("Search history").performTextInput("REFUND")
        until { n("Cal") == 1 && n("Dee") + n("Ann") == 0 }
        click("Cal")
        rule.waitForText("Reply as Support Team...")
        rule.waitForText("refund please")
    }

    @Test fun openChatShowsMessagesPollsAndReplyReachesTheSiteOnce() {
        val sid = site.visitorSays("My order is late")
        open("Vera Visitor")
        rule.waitForText("My order is late")
        site.visitorSays("Hello?", sessionId = sid) // written before the reply, not yet polled
        rule.onNodeWithText("Reply as Support Team...").performTextInput("On its way")
        rule.onNodeWithContentDescription("Send reply").performClick()
        until { site.chat(sid).getString("last_sender") == "agent" }
        site.visitorSays("Thanks", sessionId = sid)
        polled { n("Thanks") + n("Hello?") == 2 }
        assertEquals(1, n("On its way"))
        val m = site.get("conversations/$sid/messages?after=0").getJSONArray("messages")
        assertEquals("visitor visitor agent visitor", (0 until m.length()).joinToString(" ") { m.getJSONObject(it).getString("sender") })
        assertEquals(0, site.chat(sid).getInt("unread_agent"))
    }

    @Test fun claimSendToAiReclaimAndCloseThroughTheMenus() {
        val sid = site.visitorSays("hi")
        open("Vera Visitor")
        act("Conversation actions", "Claim Chat", sid, "assigned_agent_id", "master")
        rule.waitForText("Assigned: Support Team", substring = true)
        act("Conversation actions", "Send to AI", sid, "mode", "ai")
        assertEquals("", site.chat(sid).getString("assigned_agent_id"))
        act("Options", "Claim conversation", sid, "assigned_agent_id", "master")
        act("Conversation actions", "Close Chat", sid, "status", "closed")
    }

    @Test fun claimRefusedThenTakeOverReassignAndResolve() {
        val sid = site.visitorSays("hi")
        open("Vera Visitor")
        site.post("conversations/$sid/claim", JSONObject(), StubSite.AGENT)
        rule.onNodeWithContentDescription("Conversation actions").performClick()
        click("Claim Chat")
        rule.waitForText("This chat is already assigned to Sam Agent.")
        polled { n("Assigned: Sam Agent", true) > 0 }
        act("Conversation actions", "Take Over Chat", sid, "assigned_agent_id", "master")
        site.post("conversations/$sid/claim", JSONObject().put("force", true), StubSite.AGENT)
        polled { n("Assigned: Sam Agent", true) > 0 }
        act("Options", "Reassign to me", sid, "assigned_agent_id", "master")
        act("Options", "Resolve conversation", sid, "status", "closed")
    }

    @Test fun banInEachScope() {
        val vera = say("hi", "Vera")
        val wes = say("yo", "Wes")
        open("Vera")
        act("Options", "Ban contact (this 1:1)", vera, "status", "closed")
        assertThrows(JSONException::class.java) { site.visitorSays("again", sessionId = vera) }
        say("new chat", "Vera")
        rule.onNodeWithContentDescription("Sessions").performClick()
        rule.waitForText("Wes")
        click("Wes")
        act("Options", "Ban contact (server)", wes, "status", "closed")
        assertThrows(JSONException::class.java) { say("new chat", "Wes") }
    }
}
