/*
 * Draws the connect button's label from vm.isConnecting, which it reads during composition to pick
 * one of two layouts.
 */
package com.synolix.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PairingConnectButtonLabel(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While connecting, a 20 dp spinner, a 10 dp gap and "Connecting..." take the place of the
        // 15 sp "Connect Site" text, so the in-progress state shows in the same slot.
        if (vm.isConnecting) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Lime,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(text = "Connecting...", fontWeight = FontWeight.Bold)
        } else {
            Text(text = "Connect Site", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}
