/*
 * Shows the view model's chat error as a small, padded red line of text.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ChatDetailErrorText(private val vm: SupportViewModel) {
    @Composable
    operator fun invoke() {
        // A null error shows as an empty string instead of removing the Text.
        Text(vm.chatError.orEmpty(), modifier = Modifier.padding(10.dp), color = OutageRed, fontSize = 12.5.sp)
    }
}
