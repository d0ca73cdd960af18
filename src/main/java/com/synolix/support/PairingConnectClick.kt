/*
 * Click handler that calls vm.connect, the same call the keyboard action makes.
 */
package com.synolix.support

internal class PairingConnectClick(
    private val vm: SupportViewModel,
) : () -> Unit {
    override fun invoke() = vm.connect()
}
