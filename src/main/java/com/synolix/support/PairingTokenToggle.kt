package com.synolix.support

import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class PairingTokenToggle(
    private val showToken: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The remembered lambda reads showToken.value when clicked, so caching it across
        // recompositions still flips the current value.
        androidx.compose.material3.IconButton(onClick = remember { { showToken.value = !showToken.value } }) {
            androidx.compose.material3.Icon(
                imageVector = if (showToken.value) {
                    androidx.compose.material.icons.Icons.Rounded.Close
                } else {
                    androidx.compose.material.icons.Icons.Rounded.ArrowForward
                },
                contentDescription = "Toggle token visibility",
            )
        }
    }
}
