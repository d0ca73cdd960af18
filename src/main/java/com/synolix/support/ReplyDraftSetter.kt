/*
 * Builds a callback that stores each edited text as the view model's reply draft.
 */
package com.synolix.support

internal fun ReplyDraftSetter(vm: SupportViewModel): (String) -> Unit = {
    vm.replyDraft = it
}
