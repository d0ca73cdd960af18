package com.synolix.support

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the site's support plugin: JSON under <site>/wp-json/synolix/v1/, the App Pairing
 * Token in the X-Synolix-Token header of every request. An error answer throws
 * SynolixApiException with the site's message; a site that can't be reached throws IOException.
 */
object SynolixApi {
  suspend fun ping(siteUrl: String, token: String, agentName: String): PingResponse {
    val o = call(PairingConfig(siteUrl, token), "POST", "ping", JSONObject().put("agent_name", agentName))
    return PingResponse(
      siteName = o.optString("site_name"),
      siteUrl = o.optString("site_url", siteUrl),
      pluginVersion = o.optString("plugin_version"),
      supportEnabled = o.optBoolean("support_enabled"),
      waitingCount = o.optInt("waiting_count"),
      openCount = o.optInt("open_count"),
      unreadTotal = o.optInt("unread_total"),
      myCount = o.optInt("my_count"),
      agent = o.optJSONObject("agent").toAgent(),
      systemStatus = o.optJSONObject("system_status").toStatus(),
    )
  }

  suspend fun conversations(config: PairingConfig, filter: InboxFilter, limit: Int = 40): ConversationsResponse {
    val o = call(config, "GET", "conversations?filter=${enc(filter.apiValue)}&limit=$limit")
    val c = o.optJSONObject("counts") ?: JSONObject()
    return ConversationsResponse(
      agent = o.optJSONObject("agent").toAgent(),
      counts = ConversationCounts(
        waiting = c.optInt("waiting"),
        human = c.optInt("human"),
        unread = c.optInt("unread"),
        mine = c.optInt("mine"),
      ),
      conversations = o.optJSONArray("conversations").objs { it.toConversation() },
    )
  }

  suspend fun messages(config: PairingConfig, sessionId: String?, after: Long, markRead: Boolean): MessagesResponse {
    val o = call(config, "GET", "${chat(sessionId)}/messages?after=$after&mark_read=${if (markRead) 1 else 0}")
    return MessagesResponse(
      session = o.getJSONObject("session").toConversation(),
      messages = o.optJSONArray("messages").objs { it.toMessage() },
    )
  }

  suspend fun sendReply(config: PairingConfig, sessionId: String, message: String): ChatMessageItem =
    call(config, "POST", "${chat(sessionId)}/reply", JSONObject().put("message", message))
      .getJSONObject("message").toMessage()

  /** Returns the assigned agent's id and name. */
  suspend fun claimChat(config: PairingConfig, sessionId: String, force: Boolean): Pair<String, String> {
    val o = call(config, "POST", "${chat(sessionId)}/claim", JSONObject().put("force", force))
    return o.optString("assigned_agent_id") to o.optString("assigned_agent_name")
  }

  suspend fun updateStatus(config: PairingConfig, sessionId: String, mode: String, status: String) {
    call(config, "POST", "${chat(sessionId)}/status", JSONObject().put("mode", mode).put("status", status))
  }

  /** scope: "conversation" (this chat only) or "server" (the whole site). */
  suspend fun banContact(config: PairingConfig, sessionId: String, scope: String) {
    call(config, "POST", "${chat(sessionId)}/ban", JSONObject().put("scope", scope))
  }

  suspend fun systemStatus(config: PairingConfig): SystemStatusState =
    call(config, "GET", "system-status").toStatus()

  suspend fun saveSystemStatus(config: PairingConfig, level: String, title: String, message: String): SystemStatusState =
    call(config, "POST", "system-status", JSONObject().put("level", level).put("title", title).put("message", message))
      .toStatus()

  suspend fun publishTopicUpdate(
    config: PairingConfig,
    topic: String,
    level: String,
    message: String,
    syncOverall: Boolean,
  ): SystemStatusState = call(
    config, "POST", "system-status/updates",
    JSONObject().put("topic", topic).put("level", level).put("message", message).put("sync_overall", syncOverall),
  ).toStatus()

  suspend fun deleteTopicUpdate(config: PairingConfig, updateId: String): SystemStatusState =
    call(config, "DELETE", "system-status/updates/${enc(updateId)}").toStatus()

  suspend fun clearTopicUpdates(config: PairingConfig): SystemStatusState =
    call(config, "DELETE", "system-status/updates").toStatus()

  private suspend fun call(config: PairingConfig, method: String, path: String, body: JSONObject? = null): JSONObject =
    withContext(Dispatchers.IO) {
      val site = config.siteUrl.trim().trimEnd('/')
      var conn: HttpURLConnection? = null
      try {
        conn = URL("$site/wp-json/synolix/v1/$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = 10_000
        conn.readTimeout = 20_000
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("X-Synolix-Token", config.token)
        if (body != null) {
          conn.doOutput = true
          conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
          conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = conn.responseCode
        val ok = code in 200..299
        val text = (if (ok) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
        val json = runCatching { JSONObject(text) }.getOrNull()
        if (!ok) throw SynolixApiException(json?.optString("message")?.ifBlank { null } ?: "The site answered HTTP $code.")
        json ?: throw SynolixApiException("The site did not answer with JSON (HTTP $code).")
      } catch (e: IOException) {
        throw IOException("Could not reach $site: ${e.message ?: e.javaClass.simpleName}")
      } finally {
        conn?.disconnect()
      }
    }

  private fun enc(s: String?) = URLEncoder.encode(s.orEmpty(), "UTF-8").replace("+", "%20")

  private fun chat(sessionId: String?) = "conversations/${enc(sessionId)}"

  private inline fun <T> JSONArray?.objs(f: (JSONObject) -> T): List<T> =
    if (this == null) emptyList() else List(length()) { f(getJSONObject(it)) }

  private fun JSONObject?.toAgent() = if (this == null) AgentProfile() else AgentProfile(
    id = optString("id"),
    name = optString("name"),
    role = optString("role"),
    isMaster = optBoolean("is_master"),
  )

  private fun JSONObject?.toStatus() = if (this == null) SystemStatusState() else SystemStatusState(
    level = optString("level", "operational"),
    title = optString("title"),
    message = optString("message"),
    updatedAt = optString("updated_at"),
    updates = optJSONArray("updates").objs {
      SystemStatusUpdateItem(
        id = it.optString("id"),
        topic = it.optString("topic"),
        level = it.optString("level"),
        message = it.optString("message"),
        author = it.optString("author"),
        createdAt = it.optString("created_at"),
      )
    },
  )

  private fun JSONObject.toConversation() = ConversationItem(
    sessionId = getString("session_id"),
    visitorName = optString("visitor_name"),
    visitorEmail = optString("visitor_email"),
    pageUrl = optString("page_url"),
    mode = optString("mode"),
    status = optString("status"),
    assignedAgentId = optString("assigned_agent_id"),
    assignedAgentName = optString("assigned_agent_name"),
    unreadAgent = optInt("unread_agent"),
    lastMessage = optString("last_message"),
    lastSender = optString("last_sender"),
    createdAt = optString("created_at"),
    updatedAt = optString("updated_at"),
  )

  private fun JSONObject.toMessage() = ChatMessageItem(
    id = getLong("id"),
    sessionId = optString("session_id"),
    sender = optString("sender"),
    senderName = optString("sender_name"),
    senderAgentId = optString("sender_agent_id"),
    message = optString("message"),
    createdAt = optString("created_at"),
  )
}
