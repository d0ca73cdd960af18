/*
 * Implements a composable no-argument function type, so an instance can fill a slot lambda such as
 * a navigation icon.
 */
package com.synolix.support

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonLambda(
    private val vm: SupportViewModel,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        IconButton(onClick = { vm.closeConversationScreen() }) {
            // The accessibility label names the screen the button returns to, not the arrow.
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Sessions")
        }
    }
}
