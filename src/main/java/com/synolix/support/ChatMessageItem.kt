/*
 * Holds one message tied to a session by sessionId; senderName and senderAgentId default to empty.
 */
package com.synolix.support

data class ChatMessageItem(
    val id: Long,
    val sessionId: String,
    val sender: String,
    val senderName: String = "",
    val senderAgentId: String = "",
    val message: String,
    val createdAt: String
)
