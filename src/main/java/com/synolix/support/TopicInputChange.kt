/*
 * A text-field change callback that copies each new value into topicInput.
 */
package com.synolix.support

internal class TopicInputChange(
    private val vm: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) { vm.topicInput = value }
}
