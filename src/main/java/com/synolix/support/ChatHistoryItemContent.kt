/*
 * Draws the conversation card at a list index and passes the current agent's id; tapping the card
 * opens that conversation through the view model.
 */
package com.synolix.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ChatHistoryItemContent(private val items: List<ConversationItem>, private val vm: SupportViewModel) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        ConversationCard(item, vm.currentAgent.id) { vm.openConversation(item) }
    }
}
