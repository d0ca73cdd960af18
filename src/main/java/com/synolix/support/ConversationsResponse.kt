/*
 * Bundles an AgentProfile, ConversationCounts and a list of ConversationItem into one object.
 */
package com.synolix.support

data class ConversationsResponse(
    val agent: AgentProfile,
    val counts: ConversationCounts,
    val conversations: List<ConversationItem>
)
