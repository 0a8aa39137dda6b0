/*
 * Submits the fallback bounty through the view model, then clears the submitting flag and either
 * closes the dialog, shows a prompt and passes on the new id, or stores the error message.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun createFallbackBounty(model: ExploreRecommendViewModel,
        outcome: ExploreSearchOutcome,
        fallbackDescription: MutableState<String>,
        fallbackSubmitting: MutableState<Boolean>,
        fallbackDialog: MutableState<ExploreSearchOutcome?>,
        fallbackError: MutableState<String>,
        onBountyCreated: (bountyId: String) -> Unit) {
    val result = model.createAndPublishFallbackBounty(
        fallbackDescription.value,
        outcome.timeExpression
    )
    // This is cleared before branching, so the button is enabled again after both success and
    // failure.
    fallbackSubmitting.value = false
    result.onSuccess {
        fallbackDialog.value = null
        NcWeakPrompt.show("已创建组局")
        onBountyCreated(it)
    }.onFailure { error ->
        fallbackError.value = error.message ?: "创建失败，请稍后重试"
    }
}
