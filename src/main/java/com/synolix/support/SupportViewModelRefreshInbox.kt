/*
 * Fetches conversations for the selected inbox filter and stores the inbox list, counts and agent,
 * copying the list to the home preview for active or waiting filters. It posts a waiting-visitor
 * notification when waiting or unread counts rise while no conversation is open.
 */
package com.synolix.support

import kotlinx.coroutines.CancellationException

private suspend fun SupportViewModel.loadInbox(withLoading: Boolean, cfg: PairingConfig) {
  if (withLoading) isInboxLoading = true
  try {
    val r = SynolixApi.conversations(cfg, selectedFilter)
    inboxError = null
    currentAgent = r.agent
    conversations = r.conversations
    counts = r.counts
    if ((selectedFilter == InboxFilter.ACTIVE || selectedFilter == InboxFilter.WAITING) &&
      (r.conversations.isNotEmpty() || selectedFilter == InboxFilter.ACTIVE)
    ) {
      homeRecentChats = r.conversations
    }
    // A negative baseline means nothing is recorded yet, so the first load never notifies; with a
    // baseline of 2 and 3 waiting, it does.
    val rose = lastNotifiedWaiting >= 0 && r.counts.waiting > lastNotifiedWaiting
    val roseUnread = lastNotifiedUnread >= 0 && r.counts.unread > lastNotifiedUnread
    if ((rose || roseUnread) && activeConversation == null) {
      val preview = r.conversations.firstOrNull { it.unreadAgent > 0 || it.status == "waiting" }?.lastMessage
      Notifier.notifyWaitingVisitors(getApplication(), r.counts.waiting, r.counts.unread, preview)
    }
    lastNotifiedWaiting = r.counts.waiting
    lastNotifiedUnread = r.counts.unread
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    inboxError = e.message ?: "Could not load conversations."
  } finally {
    isInboxLoading = false
  }
}
