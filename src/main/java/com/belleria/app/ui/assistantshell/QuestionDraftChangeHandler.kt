/*
 * Binds one pending interaction to a draft-change callback, so callers pass only the question id
 * and draft while the stored interaction goes along.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.ui.SidecarQuestionDraft

internal class QuestionDraftChangeHandler(
    private val onUserInputChange: (
        SidecarPendingInteraction,
        String,
        SidecarQuestionDraft
    ) -> Unit,
    private val interaction: SidecarPendingInteraction
) {
    operator fun invoke(questionId: String, draft: SidecarQuestionDraft) {
        onUserInputChange(interaction, questionId, draft)
    }
}
