/*
 * Icon button that flips a showToken flag owned by the caller, so any other code reading that
 * state sees each toggle.
 */
package com.synolix.support

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PairingTokenToggle(
    private val showToken: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // remember keeps one click lambda across recompositions, and each tap inverts
        // showToken.value.
        IconButton(onClick = remember { { showToken.value = !showToken.value } }) {
            Icon(
                imageVector = if (showToken.value) {
                    Icons.Rounded.Close
                } else {
                    Icons.Rounded.ArrowForward
                },
                contentDescription = "Toggle token visibility",
            )
        }
    }
}
