/*
 * Pairs each inbox filter with an apiValue string and a display label; ACTIVE uses "human".
 */
package com.synolix.support

enum class InboxFilter(val apiValue: String, val label: String) {
    WAITING("waiting", "Waiting"),
    MINE("mine", "My Chats"),
    ACTIVE("human", "Active"),
    CLOSED("closed", "Closed"),
    ALL("all", "All")
}
