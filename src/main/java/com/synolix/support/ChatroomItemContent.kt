/*
 * Draws the conversation card at a list index using the agent's id fixed at construction; tapping
 * the card opens that conversation through the view model.
 */
package com.synolix.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ChatroomItemContent(private val items: List<ConversationItem>, private val agent: AgentProfile, private val vm: SupportViewModel) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        ConversationCard(item, agent.id) { vm.openConversation(item) }
    }
}
