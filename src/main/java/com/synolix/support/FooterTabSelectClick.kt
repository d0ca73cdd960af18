/*
 * Binds one tab to onSelect, so a click passes that tab.
 */
package com.synolix.support

internal class FooterTabSelectClick(
    private val onSelect: (AppTab) -> Unit,
    private val tab: AppTab,
) : () -> Unit {
    override fun invoke() = onSelect(tab)
}
