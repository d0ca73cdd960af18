/*
 * Callable object that opens the chat list with the ACTIVE filter.
 */
package com.synolix.support

internal class OpenActiveChats(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.openChatsWithFilter(InboxFilter.ACTIVE)
    }
}
