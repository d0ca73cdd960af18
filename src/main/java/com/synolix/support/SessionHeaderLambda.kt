/*
 * Renders a two-line top bar title for one ConversationItem, cutting each line to a single line
 * with an ellipsis.
 */
package com.synolix.support

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

// Top bar title: visitor name plus assignment and page line
internal class SessionHeaderLambda(
    private val session: ConversationItem,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Picks the second line's prefix in order: a non-blank agent name wins, then mode "human"
        // gives Unassigned, otherwise the mode in upper case, e.g. mode "ai" with no agent gives
        // AI.
        val secondary = if (session.assignedAgentName.isNotBlank()) "Assigned: ${session.assignedAgentName}"
        else if (session.mode == "human") "Unassigned"
        else session.mode.uppercase()
        Column {
            Text(session.visitorName.ifBlank { session.sessionId }, fontWeight = FontWeight.Bold, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Joins the prefix to the page URL, or to the status when the URL is blank, e.g.
            // Unassigned • closed.
            Text("$secondary \u2022 ${session.pageUrl.ifBlank { session.status }}", color = Color.White.copy(alpha = 0.74f), fontSize = 11.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
