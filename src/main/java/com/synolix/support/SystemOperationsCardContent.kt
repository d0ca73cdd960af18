/*
 * Renders the editor for the widget's operational status: a horizontally scrolling row of level
 * chips, a title field, a message field and a save button. Each control reads and writes
 * sysLevelInput, sysTitleInput or sysMessageInput on SupportViewModel, so the card keeps no state
 * of its own. Saving is handed to saveOverallSystemStatus. The button stays disabled while isSavingSystem is
 * true.
 */
package com.synolix.support

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds only the view model. invoke must be called from a composable scope, as
 * SystemOperationsCard does.
 */
internal class SystemOperationsCardContent(
    private val model: SupportViewModel,
) {
    @Composable
    operator fun invoke() {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Website Widget Operational Status", color = ForestDeep, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("Shown live on your WordPress chat widget home screen.", color = MutedText, fontSize = 12.5.sp)

            // horizontalScroll lets the chips run past the card's width instead of being squeezed.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Makes one chip per SystemLevel, in enum declaration order. Tapping a chip stores
                // that level, so at most one chip appears selected.
                SystemLevel.entries.forEach { level ->
                    val selected = model.sysLevelInput == level
                    // Both colours are looked up by the level's apiValue string, which is also the
                    // chip's visible label.
                    val accent = levelAccentColor(level.apiValue)
                    val bgColor = levelSoftBg(level.apiValue)
                    // A 999 dp radius is larger than any chip's height, so the chip is
                    // pill-shaped. clip makes the click ripple follow that outline. A selected
                    // chip gets the accent border and soft background; the others get softBorder
                    // and paperBg.
                    Surface(
                        modifier = Modifier
                            .border(1.5.dp, if (selected) accent else SoftBorder, Pill)
                            .clip(Pill)
                            .clickable { model.sysLevelInput = level },
                        shape = Pill,
                        color = if (selected) bgColor else PaperBg,
                    ) {
                        Text(
                            text = level.apiValue,
                            modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp),
                            color = if (selected) Lime else ForestDeep,
                            fontSize = 11.5.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        )
                    }
                }
            }

            // The title is a single-line field bound straight to sysTitleInput, with no length
            // limit or trimming here.
            OutlinedTextField(
                value = model.sysTitleInput,
                onValueChange = { model.sysTitleInput = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title") },
                placeholder = { Text("Short status title") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
            )

            // The message can wrap and shows at most 3 lines. It is not single-line, so Enter can
            // insert newlines.
            OutlinedTextField(
                value = model.sysMessageInput,
                onValueChange = { model.sysMessageInput = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Message") },
                placeholder = { Text("Details shown to visitors") },
                maxLines = 3,
                shape = RoundedCornerShape(14.dp),
            )

            // Calls saveOverallSystemStatus with whatever the view model holds. Nothing is validated here,
            // including empty fields.
            Button(
                onClick = { model.saveOverallSystemStatus() },
                modifier = Modifier.fillMaxWidth().height(46.dp),
                enabled = !model.isSavingSystem,
                shape = Pill,
                colors = ButtonDefaults.buttonColors(containerColor = Forest, contentColor = Color.White),
            ) { Text("Save") }
        }
    }
}
