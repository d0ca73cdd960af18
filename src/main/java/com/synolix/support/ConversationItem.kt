/*
 * Describes one conversation: visitor, page, mode, status, assignment, unread agent count and
 * latest message, with both assignment fields defaulting to empty.
 */
package com.synolix.support

data class ConversationItem(
    val sessionId: String,
    val visitorName: String,
    val visitorEmail: String,
    val pageUrl: String,
    val mode: String,
    val status: String,
    val assignedAgentId: String = "",
    val assignedAgentName: String = "",
    val unreadAgent: Int,
    val lastMessage: String,
    val lastSender: String,
    val createdAt: String,
    val updatedAt: String
)
