package com.synolix.support

/**
 * Click handler that calls vm.saveProfileName() with no arguments or checks.
 */
private class ProfileSaveClick(
    private val vm: SupportViewModel,
) : () -> Unit {
    override fun invoke() = vm.saveProfileName()
}
