/*
 * Checks the pairing screen that MainActivity shows when no pairing is saved. Empty fields are
 * refused, and a valid URL and token connect from the keyboard action and are saved. An
 * unreachable site and a refused token each show their own error without saving anything. The rule
 * launches the activity before each test, and StubSite is started while the class is built.
 */
package com.synolix.support

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PairingTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val site = StubSite()

    @After fun stop() = site.close()

    /**
     * Even before any tap, the first launch has asked for POST_NOTIFICATIONS and created the
     * synolix_support_alerts channel.
     */
    @Test fun startShowsPairingAndEmptyFieldsAreRefused() {
        rule.onNodeWithText("Connect Site").performClick()
        rule.onNodeWithText("Enter both your WordPress Site URL and App Pairing Token.").assertExists()
        // Robolectric's shadow records the last permission request; index 0 is the first
        // permission in it.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions[0])
        assertNotNull(rule.activity.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("synolix_support_alerts"))
    }

    /**
     * The URL is typed with a trailing slash, and the saved siteUrl keeps it exactly as typed. The
     * IME action on the name field connects without tapping Connect Site.
     */
    @Test fun goodTokenConnectsFromTheKeyboardOpensHomeAndIsSaved() {
        rule.onNodeWithText("WordPress Site URL").performTextInput("${site.url}/")
        val token = rule.onNodeWithText("App Pairing Token")
        token.performTextInput(StubSite.MASTER)
        // The Password semantics key means the token is hidden; after the toggle the key must be
        // gone.
        token.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password))
        rule.onNodeWithContentDescription("Toggle token visibility").performClick()
        token.assert(SemanticsMatcher.keyNotDefined(SemanticsProperties.Password))
        rule.onNodeWithText("Agent name (optional)").performTextInput("Nora Lead")
        rule.onNodeWithText("Agent name (optional)").performImeAction()
        rule.waitForText("Signed in as Nora Lead")
        // The optional name typed at pairing is sent to the site as the agent's name.
        assertEquals("Nora Lead", site.get("conversations").getJSONObject("agent").getString("name"))
        assertEquals("${site.url}/", PrefsStore(rule.activity).load()?.siteUrl)
    }

    @Test fun unreachableSiteAndRefusedTokenShowTheirErrors() {
        rule.onNodeWithText("WordPress Site URL").performTextInput("http://127.0.0.1:1")
        rule.onNodeWithText("App Pairing Token").performTextInput("wrong-token")
        rule.onNodeWithText("Connect Site").performClick()
        rule.waitForText("Could not reach http://127.0.0.1:1", substring = true)
        // The URL field is found by its current text and replaced with the real site, while the
        // wrong token stays for the second attempt.
        rule.onNodeWithText("http://127.0.0.1:1").performTextReplacement(site.url)
        rule.onNodeWithText("Connect Site").performClick()
        rule.waitForText("Invalid App Pairing Token.")
        // Neither failed attempt may leave a saved pairing behind.
        assertEquals(null, PrefsStore(rule.activity).load())
    }
}
