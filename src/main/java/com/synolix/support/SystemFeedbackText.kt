package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Internal rather than private because SystemOperationsCard, in another file, constructs it; null
 * feedback renders as empty text.
 */
internal class SystemFeedbackText(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke() {
        androidx.compose.material3.Text(
            text = vm.systemFeedback ?: "",
            modifier = androidx.compose.ui.Modifier.padding(12.dp),
            color = ForestDeep,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
