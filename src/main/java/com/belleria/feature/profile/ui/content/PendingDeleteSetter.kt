/*
 * Marks the captured row's draft as pending deletion by writing its id into shared Compose state.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.runtime.MutableState

private class PendingDeleteSetter(
    private val row: MyContentDraftRow,
    private val pendingDeleteDraftId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pendingDeleteDraftId.value = row.draftId
    }
}
