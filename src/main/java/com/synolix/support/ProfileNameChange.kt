package com.synolix.support

/**
 * Passes each edit unchanged to the profile name draft.
 */
private class ProfileNameChange(
    private val vm: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(v: String) = vm.setProfileNameDraft(v)
}
