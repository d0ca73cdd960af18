/*
 * Renders an overflow icon button in a top app bar row that opens a dropdown of conversation
 * actions. The caller owns menuExpanded: the button sets it true, while dismissal and every item
 * click set it false, so the menu closes after any choice. The two claim items appear only when
 * their flags are set, but resolve and both ban items are always listed. Each item forwards to a
 * single SupportViewModel call.
 */
package com.synolix.support

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.TopAppBarActions(menuExpanded: MutableState<Boolean>, isUnassigned: Boolean, isOtherAgent: Boolean, vm: SupportViewModel) {
    // The Box gives the dropdown the icon button's position as its anchor.
    Box {
        IconButton(
            onClick = { menuExpanded.value = true }
        ) { Icon(Icons.Outlined.MoreVert, contentDescription = "Options") }
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { menuExpanded.value = false }
        ) {
            // Both flags can be true at once, and then both claim items show.
            if (isUnassigned) DropdownMenuItem(
                text = { Text("Claim conversation") },
                onClick = { vm.claimActiveConversation(); menuExpanded.value = false }
            )
            // Passes true to claimActiveConversation, which is its only difference from the claim
            // item above.
            if (isOtherAgent) DropdownMenuItem(
                text = { Text("Reassign to me") },
                onClick = { vm.claimActiveConversation(true); menuExpanded.value = false }
            )
            // Passes the same "closed" string as both arguments of setConversationStatus.
            DropdownMenuItem(
                text = { Text("Resolve conversation") },
                onClick = { vm.setConversationStatus("closed", "closed"); menuExpanded.value = false }
            )
            HorizontalDivider()
            // The two ban items differ only in the scope string passed to banCurrentContact, and
            // both use the theme's error colour.
            DropdownMenuItem(
                text = { Text("Ban contact (this 1:1)", color = MaterialTheme.colorScheme.error) },
                onClick = { vm.banCurrentContact("conversation"); menuExpanded.value = false }
            )
            DropdownMenuItem(
                text = { Text("Ban contact (server)", color = MaterialTheme.colorScheme.error) },
                onClick = { vm.banCurrentContact("server"); menuExpanded.value = false }
            )
        }
    }
}
