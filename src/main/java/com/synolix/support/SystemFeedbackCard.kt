package com.synolix.support

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class SystemFeedbackCard(
    private val vm: SupportViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // One shape is shared so the border and Surface keep the same 14dp corners.
        val shape = RoundedCornerShape(14.dp)
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, OperationalGreen.copy(alpha = 0.30f), shape),
            shape = shape,
            color = OperationalBg,
        ) { SystemFeedbackText(vm)() }
    }
}
