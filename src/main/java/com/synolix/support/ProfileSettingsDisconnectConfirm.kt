/*
 * Confirm handler that clears confirmDisconnect first and then calls vm.disconnect, so the flag is
 * already false when disconnect runs.
 */
package com.synolix.support

import androidx.compose.runtime.MutableState

internal class ProfileSettingsDisconnectConfirm(
    private val vm: SupportViewModel,
    private val confirmDisconnect: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDisconnect.value = false
        vm.disconnect()
    }
}
