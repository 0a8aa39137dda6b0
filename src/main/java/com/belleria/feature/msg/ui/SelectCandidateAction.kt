/*
 * Click handler bound to one candidate, which it selects in the picker state each time it is
 * invoked.
 */
package com.belleria.feature.msg.ui

internal class SelectCandidateAction(
    private val state: ChatAttachmentLocationPickerState,
    private val item: ChatAttachmentLocationCandidate,
) : Function0<Unit> {
    override fun invoke() {
        state.selectCandidate(item)
    }
}
