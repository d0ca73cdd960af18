package com.synolix.support

private suspend fun SupportViewModel.loadHomePreview(cfg: PairingConfig) {
  try {
    // Always loads the ACTIVE filter, whatever filter the inbox has selected.
    val r = SynolixApi.conversations(cfg, InboxFilter.ACTIVE, 15)
    homeRecentChats = r.conversations
    counts = r.counts
    currentAgent = r.agent
  } catch (_: Exception) {
    // Keep the previous preview if refresh fails.
  }
}
