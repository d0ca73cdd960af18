package com.synolix.support

/**
 * Keyboard action that ignores its scope and calls vm.connect().
 */
internal class PairingConnectAction(
    private val vm: SupportViewModel,
) : (androidx.compose.foundation.text.KeyboardActionScope) -> Unit {
    override fun invoke(it: androidx.compose.foundation.text.KeyboardActionScope) = vm.connect()
}
