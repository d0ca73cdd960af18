/*
 * Builds the items of a conversation action menu from two assignment flags, a view model and a
 * shared expanded flag. Each item first sets the shared MutableState to false, collapsing the menu
 * the caller owns, and then calls the view model. The claim item appears only when the chat is
 * unassigned or held by another agent. The AI and close items always appear.
 */
package com.synolix.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// DropdownMenu content with the conversation actions
internal class MenuItemsContent(
    private val isUnassigned: Boolean,
    private val isOtherAgent: Boolean,
    private val vm: SupportViewModel,
    private val menuExpanded: MutableState<Boolean>,
) {
    /**
     * The caller passes ColumnScope as a plain parameter rather than as a receiver.
     */
    @Composable operator fun invoke(columnScope: ColumnScope) {
        // If both flags are true, the label reads Take Over Chat, since isOtherAgent alone picks
        // the text and is passed on to claimActiveConversation.
        if (isUnassigned || isOtherAgent) {
            DropdownMenuItem(
                text = { Text(if (isOtherAgent) "Take Over Chat" else "Claim Chat") },
                onClick = {
                    menuExpanded.value = false
                    vm.claimActiveConversation(isOtherAgent)
                },
                leadingIcon = {
                    Icon(imageVector = Icons.Filled.PersonAdd, contentDescription = null)
                },
            )
        }
        // Passes the status strings "ai" and "open"; Close Chat below passes "closed" for both.
        DropdownMenuItem(
            text = { Text("Send to AI") },
            onClick = {
                menuExpanded.value = false
                vm.setConversationStatus("ai", "open")
            },
            leadingIcon = { Icon(imageVector = Icons.Filled.SmartToy, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text("Close Chat") },
            onClick = {
                menuExpanded.value = false
                vm.setConversationStatus("closed", "closed")
            },
            leadingIcon = { Icon(imageVector = Icons.Outlined.Lock, contentDescription = null) },
        )
    }
}
