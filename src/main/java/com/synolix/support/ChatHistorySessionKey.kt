/*
 * Uses each conversation's session id as its list key, not its position.
 */
package com.synolix.support

object ChatHistorySessionKey : (ConversationItem) -> Any? {
    override fun invoke(conversation: ConversationItem): Any? {
        return conversation.sessionId
    }
}
