/*
 * Text-change handler that stores each edit in vm.agentNameInput.
 */
package com.synolix.support

internal class PairingAgentNameChange(
    private val vm: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(v: String) { vm.agentNameInput = v }
}
