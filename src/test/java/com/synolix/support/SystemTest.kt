/*
 * Pairs with a fresh StubSite and exercises the System screen. Picking a level fills in a default
 * banner title unless one was typed, and saving pushes the level and title to the site. Topic
 * updates are published, deleted and cleared. The Outage chip's label must fit on one line at
 * phone width. Results are read back from the site's system-status through status() and updates(),
 * so they check what the server stored.
 */
package com.synolix.support

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class SystemTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val site = StubSite()

    @After fun stop() = site.close()

    /**
     * Pairs with the master token and no name, then opens the System tab.
     */
    private fun openSystem() {
        rule.pair(site)
        rule.onNodeWithText("System").performClick()
    }

    private fun status() = site.get("system-status")
    /**
     * Maps each update to topic/level in the site's order; for example, an outage under Checkout
     * becomes Checkout/outage.
     */
    private fun updates() = status().getJSONArray("updates").let { u -> (0 until u.length()).map { u.getJSONObject(it).run { getString("topic") + "/" + getString("level") } } }

    // A chip's row scrolls only sideways, so bring the page there first.
    private fun tap(chip: SemanticsNodeInteraction) {
        // Scrolling the page to the message field first brings the chip row into view, so the
        // chip's own sideways scroll can reach it.
        rule.onNodeWithText("Update message").performScrollTo()
        chip.performScrollTo().performClick()
    }

    /**
     * Waiting for the confirmation text keeps the next read of the site from running before the
     * app's request has ended.
     */
    private fun click(text: String, done: String) {
        rule.onNodeWithText(text).performScrollTo().performClick()
        rule.waitForText(done)
    }

    /**
     * Index 0 is used because a level word appears on more than one node. Once a title is typed,
     * picking Outage must not replace it with that level's default.
     */
    @Test fun levelSwapsADefaultTitleKeepsATypedOneAndSaves() {
        openSystem()
        val title = rule.onNodeWithText("Banner title (e.g. Emergency Notification)")
        rule.onAllNodesWithText("Degraded")[0].performClick()
        title.assert(hasText("Degraded performance"))
        title.performTextClearance()
        title.performTextInput("Payments are slow")
        rule.onAllNodesWithText("Outage")[0].performScrollTo().performClick()
        title.assert(hasText("Payments are slow"))
        click("Update Live Widget Status", "Widget system status updated live!")
        assertEquals("outage", status().getString("level"))
        assertEquals("Payments are slow", status().getString("title"))
    }

    @Test fun topicUpdatesArePublishedDeletedAndCleared() {
        openSystem()
        // Publishing with an empty message is refused with a message, and no update reaches the
        // site.
        click("Publish Update", "Enter an update message to publish.")
        assertEquals(listOf<String>(), updates())
        tap(rule.onNodeWithText("Billing"))
        tap(rule.onNodeWithContentDescription("Topic level Degraded"))
        rule.onNodeWithText("Update message").performTextInput("Card payments are slow")
        click("Publish Update", "Published live update under \"Billing\".")
        // The first publish also changed the overall level and title. After the overall-status
        // toggle is tapped, the Checkout publish leaves the level at degraded.
        assertEquals(listOf("degraded", "Billing"), status().run { listOf(getString("level"), getString("title")) })
        rule.onNodeWithText("Topic").performScrollTo().performTextClearance()
        rule.onNodeWithText("Topic").performTextInput("Checkout")
        tap(rule.onNodeWithContentDescription("Topic level Outage"))
        rule.onNodeWithText("Update message").performTextInput("Checkout is down")
        rule.onNodeWithText("Also set overall status").performScrollTo().performClick()
        click("Publish Update", "Published live update under \"Checkout\".")
        // The newer update is listed first.
        assertEquals(listOf("Checkout/outage", "Billing/degraded"), updates())
        assertEquals("degraded", status().getString("level"))
        // Index 1 is the second Delete, and the next assertion shows that it removes the older
        // Billing update.
        rule.onAllNodesWithText("Delete")[1].performScrollTo().performClick()
        rule.waitForText("Update removed from widget.")
        assertEquals(listOf("Checkout/outage"), updates())
        click("Clear All Updates", "All topic updates cleared.")
        assertEquals(listOf<String>(), updates())
    }

    // Native graphics measure real text (the default mode draws a character 1 px wide).
    @Test @Config(qualifiers = "w360dp-h640dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun outageChipFitsAPhoneWidth() {
        openSystem()
        val lines = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the chip's own text node, whose GetTextLayoutResult action
        // fills lines with its measured layout.
        rule.onAllNodesWithText("Outage", useUnmergedTree = true)[0].performScrollTo().assertIsDisplayed()
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(lines) }
        // A line count of one means the label did not wrap at 360dp width.
        assertEquals(1, lines[0].lineCount)
    }
}
