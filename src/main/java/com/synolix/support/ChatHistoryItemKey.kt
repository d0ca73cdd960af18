/*
 * Turns a list index into the key of the conversation there.
 */
package com.synolix.support

class ChatHistoryItemKey(private val key: (ConversationItem) -> Any?, private val items: List<ConversationItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
