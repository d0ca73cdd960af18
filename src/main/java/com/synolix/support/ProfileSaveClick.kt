/*
 * Click handler that calls vm.saveProfileName with no arguments.
 */
package com.synolix.support

internal class ProfileSaveClick(
    private val vm: SupportViewModel,
) : () -> Unit {
    override fun invoke() = vm.saveProfileName()
}
