/*
 * Keyboard-action handler that ignores its scope and calls vm.connect, as the connect click does.
 */
package com.synolix.support

import androidx.compose.foundation.text.KeyboardActionScope

internal class PairingConnectAction(
    private val vm: SupportViewModel,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(it: KeyboardActionScope) = vm.connect()
}
