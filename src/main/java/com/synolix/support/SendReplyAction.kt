/*
 * Builds a no-argument callback that asks the view model to send the reply.
 */
package com.synolix.support

internal fun SendReplyAction(vm: SupportViewModel): () -> Unit = {
    vm.sendReply()
}
