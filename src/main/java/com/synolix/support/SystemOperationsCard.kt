/*
 * Puts the system-operations editor in a full-width card with rounded corners and a 1 dp border.
 */
package com.synolix.support

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SystemOperationsCard(vm: SupportViewModel) {
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, SoftBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        color = CardBg,
    ) {
        // A new content object is built on every recomposition and invoked at once. It holds only
        // the view model.
        SystemOperationsCardContent(vm)()
    }
}
