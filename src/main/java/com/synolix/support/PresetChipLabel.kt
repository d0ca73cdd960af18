/*
 * Draws a preset chip's text. It is bold lime when selected and medium-weight forestDeep
 * otherwise, with the same padding and size as the system-level chips.
 */
package com.synolix.support

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PresetChipLabel(
    private val selected: Boolean,
    private val preset: String,
) {
    @Composable
    operator fun invoke() {
        Text(preset, modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp), color = if (selected) Lime else ForestDeep, fontSize = 11.5.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
    }
}
