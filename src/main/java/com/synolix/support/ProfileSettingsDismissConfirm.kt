/*
 * Dismiss handler that only clears confirmDisconnect and does not call vm.disconnect.
 */
package com.synolix.support

import androidx.compose.runtime.MutableState

internal class ProfileSettingsDismissConfirm(
    private val confirmDisconnect: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDisconnect.value = false
    }
}
