/*
 * Submits the fallback bounty dialog. It marks the shared dialog state as submitting, then awaits
 * the view model's create-and-publish Result. On success it closes the dialog and shows a weak
 * prompt; on failure it restores the dialog with an error message.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun createFallbackBounty(
    dialog: ExploreFallbackBountyDialogState,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    fallbackBountyDialog: MutableState<ExploreFallbackBountyDialogState?>,
) {
    // Clearing errorMessage removes text left from an earlier failed attempt while the retry runs.
    fallbackBountyDialog.value = dialog.copy(
        isSubmitting = true,
        errorMessage = null,
    )
    // Both branches build on the dialog passed in, so its description and time expression are kept
    // after a failure. A null exception message falls back to a fixed default text.
    exploreRecommendViewModel.createAndPublishFallbackBounty(
        description = dialog.description,
        timeExpression = dialog.timeExpression,
    ).fold(
        onSuccess = {
            fallbackBountyDialog.value = null
            NcWeakPrompt.show("已创建组局")
        },
        onFailure = { error ->
            fallbackBountyDialog.value = dialog.copy(
                isSubmitting = false,
                errorMessage = error.message ?: "创建失败，请稍后重试",
            )
        },
    )
}
