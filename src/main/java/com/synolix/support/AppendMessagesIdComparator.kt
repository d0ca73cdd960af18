/*
 * Orders chat message items by ascending id using compareValues.
 */
package com.synolix.support

private class AppendMessagesIdComparator : Comparator<ChatMessageItem> {
  override fun compare(o1: ChatMessageItem, o2: ChatMessageItem): Int =
    compareValues(o1.id, o2.id)
}
