/*
 * Text-change handler that stores each edit in vm.profileNameDraft.
 */
package com.synolix.support

internal class ProfileNameChange(
    private val vm: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(v: String) { vm.profileNameDraft = v }
}
