/*
 * Callable object that switches the selected tab to PROFILE when invoked.
 */
package com.synolix.support

internal class OpenProfileTab(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.selectTab(AppTab.PROFILE)
    }
}
