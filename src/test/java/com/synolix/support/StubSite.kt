package com.synolix.support

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** Runs the stand-in site (stubs/site.py) on a free port of this machine; speaks to it as a visitor or as an agent. */
class StubSite : AutoCloseable {
    private val process = ProcessBuilder(
        "python3", "stubs/site.py", "--port", "0", "--master-token", MASTER, "--agent-token", AGENT,
        "--agent-name", "Sam Agent",
    ).redirectErrorStream(true).start()
    val url: String = process.inputStream.bufferedReader().readLine().substringAfter("http://").let { "http://${it.trim()}" }

    init {
        // Robolectric gives each test a new Application, but lifecycle's AndroidViewModelFactory keeps the first one it
        // saw in a static: forget it, so that the test's view model gets the test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    /** A visitor writes through the widget; answers the chat's session id. */
    fun visitorSays(message: String, name: String = "Vera Visitor", email: String = "vera@example.com", sessionId: String? = null): String =
        call("POST", "widget/message", "", JSONObject().put("message", message).put("name", name).put("email", email)
            .put("session_id", sessionId ?: "")).getString("session_id")

    fun get(path: String, token: String = MASTER): JSONObject = call("GET", path, token, null)

    fun post(path: String, body: JSONObject, token: String = MASTER): JSONObject = call("POST", path, token, body)

    /** The site's view of one chat, as the agent API lists it. */
    fun chat(sessionId: String): JSONObject {
        val list = get("conversations?filter=all&limit=100").getJSONArray("conversations")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("session_id") == sessionId }
    }

    private fun call(method: String, path: String, token: String, body: JSONObject?): JSONObject {
        val conn = URL("$url/wp-json/synolix/v1/$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("X-Synolix-Token", token)
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return JSONObject(stream.bufferedReader().readText()).also { conn.disconnect() }
    }

    override fun close() {
        process.destroy()
    }

    companion object {
        const val MASTER = "master-token-1"
        const val AGENT = "agent-token-2"
    }
}

/** Waits until some node shows [text] (the app's network calls end on the main looper). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Pairs the app on the pairing screen with the stub site and waits for Home. */
fun ComposeTestRule.pair(site: StubSite, token: String = StubSite.MASTER, name: String = "") {
    onNodeWithText("WordPress Site URL").performTextInput(site.url)
    onNodeWithText("App Pairing Token").performTextInput(token)
    if (name.isNotEmpty()) onNodeWithText("Agent name (optional)").performTextInput(name)
    onNodeWithText("Connect Site").performClick()
    waitForText("Signed in as", substring = true)
}
