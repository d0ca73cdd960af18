/*
 * Shows vm.profileFeedback as 12.5 sp semibold ForestDeep text with 10 dp padding. Null feedback
 * renders as an empty string, so the Text is still laid out.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProfileFeedbackText(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = vm.profileFeedback ?: "",
            modifier = Modifier.padding(10.dp),
            color = ForestDeep,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
