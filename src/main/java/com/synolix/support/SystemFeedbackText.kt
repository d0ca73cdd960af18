package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Internal rather than private because SystemScreen and SystemFeedbackCard, in other files,
 * construct it; null feedback renders as empty text.
 */
internal class SystemFeedbackText(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = vm.systemFeedback ?: "",
            modifier = Modifier.padding(12.dp),
            color = ForestDeep,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
