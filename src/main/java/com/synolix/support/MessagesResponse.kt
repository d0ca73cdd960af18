/*
 * Pairs one conversation with its list of chat messages.
 */
package com.synolix.support

data class MessagesResponse(
  val session: ConversationItem,
  val messages: List<ChatMessageItem>,
)
