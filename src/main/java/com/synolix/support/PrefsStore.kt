/*
 * Keeps the pairing in private shared preferences under three keys. save trims and normalizes
 * before writing, load treats a missing URL or token as unpaired, and updateAgentName works only
 * once a pairing exists. Writes use apply, so they return before the disk write finishes.
 */
package com.synolix.support

import android.content.Context

class PrefsStore(context: Context) {
  private val prefs = context.getSharedPreferences("synolix_support_prefs", Context.MODE_PRIVATE)

  fun load(): PairingConfig? {
    val siteUrl = prefs.getString(KEY_SITE_URL, "")?.trim().orEmpty()
    val token = prefs.getString(KEY_TOKEN, "")?.trim().orEmpty()
    val agentName = prefs.getString(KEY_AGENT_NAME, "")?.trim().orEmpty()
    // A blank agent name still counts as paired; only URL and token are required.
    if (siteUrl.isEmpty() || token.isEmpty()) return null
    return PairingConfig(siteUrl = siteUrl, token = token, agentName = agentName)
  }

  fun save(siteUrl: String, token: String, agentName: String): PairingConfig {
    val normalizedUrl = normalizeUrl(siteUrl)
    val config = PairingConfig(
      siteUrl = normalizedUrl,
      token = token.trim(),
      agentName = agentName.trim(),
    )
    prefs.edit()
      .putString(KEY_SITE_URL, config.siteUrl)
      .putString(KEY_TOKEN, config.token)
      .putString(KEY_AGENT_NAME, config.agentName)
      .apply()
    return config
  }

  fun updateAgentName(agentName: String): PairingConfig? {
    val current = load() ?: return null
    prefs.edit().putString(KEY_AGENT_NAME, agentName.trim()).apply()
    return current.copy(agentName = agentName.trim())
  }

  fun clear() {
    prefs.edit()
      .remove(KEY_SITE_URL)
      .remove(KEY_TOKEN)
      .remove(KEY_AGENT_NAME)
      .apply()
  }

  companion object {
    private const val KEY_SITE_URL = "site_url"
    private const val KEY_TOKEN = "pairing_token"
    private const val KEY_AGENT_NAME = "agent_name"

    fun normalizeUrl(raw: String): String {
      val trimmed = raw.trim()
      if (trimmed.isEmpty()) return trimmed
      if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
        return "https://$trimmed"
      }
      return trimmed
    }
  }
}
