/*
 * Callable object that opens the chat list with the MINE filter.
 */
package com.synolix.support

internal class OpenMineChats(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.openChatsWithFilter(InboxFilter.MINE)
    }
}
