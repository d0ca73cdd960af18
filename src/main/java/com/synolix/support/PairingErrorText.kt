/*
 * Shows vm.pairingError in OutageRed 13 sp text. A null error becomes an empty string, so the Text
 * is still laid out with its 12 dp padding.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PairingErrorText(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = vm.pairingError ?: "",
            modifier = Modifier.padding(12.dp),
            color = OutageRed,
            fontSize = 13.sp,
        )
    }
}
