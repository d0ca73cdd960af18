package com.synolix.support

import androidx.compose.foundation.lazy.LazyListScope

class ChatDetailMessagesBuilder(private val vm: SupportViewModel, private val agent: AgentProfile) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The list is read once so count, keys and content all see the same messages.
        val chatMessages = vm.chatMessages
        lazyListScope.items(
            count = chatMessages.size,
            key = { index -> chatMessages[index].id },
            contentType = { null }
        ) { index ->
            MessageBubble(chatMessages[index], agent.id)
        }
    }
}
