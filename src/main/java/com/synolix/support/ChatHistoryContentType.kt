/*
 * Maps a list index to the content type of the conversation there.
 */
package com.synolix.support

class ChatHistoryContentType(private val contentType: (Any?) -> Any?, private val items: List<ConversationItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
