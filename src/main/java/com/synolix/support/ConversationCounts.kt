/*
 * Groups four conversation tallies, each defaulting to zero when not supplied.
 */
package com.synolix.support

data class ConversationCounts(
    val waiting: Int = 0,
    val human: Int = 0,
    val unread: Int = 0,
    val mine: Int = 0
)
