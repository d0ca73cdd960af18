/*
 * Callable object that opens the chat list with the WAITING filter.
 */
package com.synolix.support

internal class OpenWaitingChats(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.openChatsWithFilter(InboxFilter.WAITING)
    }
}
