/*
 * Draws the save-profile button label. The "Save Display Name" text always shows, and
 * vm.isSavingProfile only decides whether a spinner comes before it.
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

internal class ProfileSaveButtonLabel(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While saving, an 18 dp spinner and an 8 dp gap go before the text. These are smaller
        // than the connect label's 20 dp spinner and 10 dp gap.
        if (vm.isSavingProfile) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Lime,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(text = "Save Display Name", fontWeight = FontWeight.Bold)
    }
}
