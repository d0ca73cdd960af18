package com.synolix.support

/**
 * Passes each edit unchanged to the view model's agent name input.
 */
private class PairingAgentNameChange(
    private val vm: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(v: String) = vm.setAgentNameInput(v)
}
