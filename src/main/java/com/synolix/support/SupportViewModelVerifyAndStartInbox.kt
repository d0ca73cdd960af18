/*
 * Pings the site to load the agent, site info and status, and to seed notification baselines. It
 * then refreshes the home preview and starts polling even if the ping fails.
 */
package com.synolix.support

private suspend fun SupportViewModel.verifyAndStart(cfg: PairingConfig) {
  try {
    val ping = SynolixApi.ping(cfg.siteUrl, cfg.token, cfg.agentName)
    siteInfo = ping
    currentAgent = ping.agent
    if (profileNameDraft.isBlank()) profileNameDraft = ping.agent.name
    applySystemStatus(ping.systemStatus, true)
    lastNotifiedWaiting = ping.waitingCount
    lastNotifiedUnread = ping.unreadTotal
  } catch (_: Exception) {
    // Conversation load will surface auth/network errors.
  }
  refreshHomePreview()
  startInboxPolling()
}
