/*
 * File-private callable that opens the chat list with the WAITING filter.
 */
package com.synolix.support

private class OpenWaitingChatsAlt(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.openChatsWithFilter(InboxFilter.WAITING)
    }
}
