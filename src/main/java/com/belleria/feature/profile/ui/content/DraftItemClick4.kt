/*
 * Click callback that reads the captured row's draftId and passes it to onDraftClick.
 */
package com.belleria.feature.profile.ui.content

private class DraftItemClick4(
    private val onDraftClick: (String) -> Unit,
    private val row: MyContentDraftRow,
) : () -> Unit {
    override fun invoke() {
        onDraftClick(row.draftId)
    }
}
