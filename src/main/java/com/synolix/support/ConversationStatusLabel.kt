/*
 * Shows a conversation's status text in upper case, colored by two flags the caller passes rather
 * than by the status string itself.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ConversationStatusLabel(item: ConversationItem, isWaiting: Boolean, isClosed: Boolean) {
    Text(
        item.status.uppercase(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = when {
            // Waiting is checked first, so when both flags are true the label uses WarnAmber, not
            // MutedText.
            isWaiting -> WarnAmber
            isClosed -> MutedText
            else -> Forest
        },
        fontSize = 10.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
