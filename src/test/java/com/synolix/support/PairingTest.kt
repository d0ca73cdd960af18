package com.synolix.support

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PairingTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val site = StubSite()

    @After fun stop() = site.close()

    @Test fun startShowsPairingAndEmptyFieldsAreRefused() {
        rule.onNodeWithText("Connect Site").performClick()
        rule.onNodeWithText("Enter both your WordPress Site URL and App Pairing Token.").assertExists()
    }

    @Test fun goodTokenOpensHomeAndIsSaved() {
        rule.pair(site, StubSite.MASTER, name = "Nora Lead")
        assertEquals("Nora Lead", site.get("conversations").getJSONObject("agent").getString("name"))
        assertEquals(site.url, PrefsStore(rule.activity).load()?.siteUrl)
    }

    @Test fun refusedTokenShowsTheSitesMessage() {
        rule.onNodeWithText("WordPress Site URL").performTextInput(site.url)
        rule.onNodeWithText("App Pairing Token").performTextInput("wrong-token")
        rule.onNodeWithText("Connect Site").performClick()
        rule.waitForText("Invalid App Pairing Token.")
        assertEquals(null, PrefsStore(rule.activity).load())
    }
}
