/*
 * Shows placeholder text prompting a reply under the given agent's name.
 */
package com.synolix.support

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ReplyPlaceholder(agent: AgentProfile) {
    Text("Reply as ${agent.name}...")
}
