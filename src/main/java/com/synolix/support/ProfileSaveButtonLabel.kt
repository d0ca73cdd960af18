package com.synolix.support

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ProfileSaveButtonLabel(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
        // The label text never changes while saving; only an 18dp spinner and 8dp gap are added
        // before it.
        if (vm.isSavingProfile) {
            androidx.compose.material3.CircularProgressIndicator(
                modifier = androidx.compose.ui.Modifier.size(18.dp),
                color = Lime,
                strokeWidth = 2.dp,
            )
            androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(8.dp))
        }
        androidx.compose.material3.Text(text = "Save Display Name", fontWeight = FontWeight.Bold)
    }
}
