/*
 * A callback that stores a fixed SystemLevel as the view model's topic level.
 */
package com.synolix.support

internal class SetTopicLevelAction(
    private val vm: SupportViewModel,
    private val lvl: SystemLevel,
) : () -> Unit {
    override fun invoke() { vm.topicLevelInput = lvl }
}
