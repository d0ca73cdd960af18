/*
 * Draws a caller-supplied label string as small semibold text in a caller-chosen color, with fixed
 * padding around it.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AssignLabel(assignLabel: String, assignColor: Color) {
    // Only the text and its color vary per call; size, weight and padding stay the same.
    Text(
        assignLabel,
        color = assignColor,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
    )
}
