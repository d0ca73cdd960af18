/*
 * A callback that sets the view model's topic input to a fixed preset string.
 */
package com.synolix.support

internal class SetTopicPresetAction(
    private val vm: SupportViewModel,
    private val preset: String,
) : () -> Unit {
    override fun invoke() { vm.topicInput = preset }
}
